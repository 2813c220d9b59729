/*
 * Holds the current conditions as nested beans, each value reached through a chain of getters. For
 * example, getTemperature().getImperial().getValue() gives the temperature and
 * getWind().getDirection().getDegrees() the wind direction. Fields that are not set keep Java
 * defaults, null for objects and 0 for numbers, so any link in a chain may be null.
 */
package easy.weather.bean;

/**
 * Current conditions; fields are named after the server's JSON keys.
 */
public class CurrentWeatherCondition extends BaseBean {
    private String WeatherText;
    private int WeatherIcon;
    private long EpochTime;
    private Measure Temperature;
    private WindInfo Wind;
    private Summary TemperatureSummary;

    public String getWeatherText() {
        return WeatherText;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    /** Observation time in seconds. */
    public long getEpochTime() {
        return EpochTime;
    }

    public Measure getTemperature() {
        return Temperature;
    }

    public WindInfo getWind() {
        return Wind;
    }

    public Summary getTemperatureSummary() {
        return TemperatureSummary;
    }

    /**
     * Wind as a direction in degrees plus a speed, with the speed following the same Measure chain
     * as the temperature.
     */
    public static class WindInfo extends BaseBean {
        private DirectionInfo Direction;
        private Measure Speed;

        public DirectionInfo getDirection() {
            return Direction;
        }

        public Measure getSpeed() {
            return Speed;
        }
    }

    public static class DirectionInfo extends BaseBean {
        private double Degrees;

        public double getDegrees() {
            return Degrees;
        }
    }

    /** One quantity; only its imperial value is read. */
    public static class Measure extends BaseBean {
        private UnitValue Imperial;

        public UnitValue getImperial() {
            return Imperial;
        }
    }

    public static class UnitValue extends BaseBean {
        private double Value;

        public double getValue() {
            return Value;
        }
    }

    public static class Summary extends BaseBean {
        /**
         * Low and high over the past six hours, each a Measure, read as
         * getPast6HourRange().getMinimum().getImperial().getValue().
         */
        private Range Past6HourRange;

        public Range getPast6HourRange() {
            return Past6HourRange;
        }
    }

    public static class Range extends BaseBean {
        private Measure Minimum;
        private Measure Maximum;

        public Measure getMinimum() {
            return Minimum;
        }

        public Measure getMaximum() {
            return Maximum;
        }
    }
}
