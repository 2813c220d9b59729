/*
 * Empty Serializable base type that weather beans such as LocationInfo extend.
 */
package easy.weather.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

}
