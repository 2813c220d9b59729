/*
 * Bean for a location's key, type and English name; WeatherModule shows the English name in its
 * notifications. It fills the DataItem contract with members that hold nothing.
 */
package easy.weather.bean;

import com.ad.config.DataItem;

public class LocationInfo extends BaseBean implements DataItem {
  /**
   * Only these three fields carry data, each with a plain getter and setter.
   */
  private String Key;
  private String Type;
  private String EnglishName;

  public String getType() {
    return Type;
  }

  public void setType(String type) {
    Type = type;
  }

  public String getKey() {
    return Key;
  }

  public void setKey(String key) {
    Key = key;
  }

  public String getEnglishName() {
    return EnglishName;
  }

  public void setEnglishName(String englishName) {
    EnglishName = englishName;
  }

  /**
   * Every DataItem getter here returns null or 0 and every setter ignores its argument, so values
   * set through DataItem are lost.
   */
  @Override
  public String getName() {
    return null;
  }

  @Override
  public void setName(String name) {

  }

  @Override
  public String getMd5() {
    return null;
  }

  @Override
  public void setMd5(String md5) {

  }

  @Override
  public String getSha1() {
    return null;
  }

  @Override
  public void setSha1(String sha1) {

  }

  @Override
  public long getSize() {
    return 0;
  }

  @Override
  public void setSize(long size) {

  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public void setState(int state) {

  }

  @Override
  public String getGroupName() {
    return null;
  }

  @Override
  public void setGroupName(String groupName) {

  }

  @Override
  public long getId() {
    return 0;
  }

  @Override
  public void setId(long id) {

  }

  @Override
  public long getTimestamp() {
    return 0;
  }

  @Override
  public void setTimestamp(long timestamp) {

  }
}
