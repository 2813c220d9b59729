/*
 * Holds a list of daily forecasts, each with its start time, a day icon and phrase, and a minimum
 * and maximum temperature reached as getTemperature().getMinimum().getValue(). Objects that are
 * not set stay null and numbers stay 0.
 */
package easy.weather.bean;

import java.util.List;

/**
 * Daily forecast, today first; fields are named after the server's JSON keys.
 */
public class DailyWeatherData extends BaseBean {
    private List<ForecastWeather> DailyForecasts;

    public List<ForecastWeather> getDailyForecasts() {
        return DailyForecasts;
    }

    public static class ForecastWeather extends BaseBean {
        private long EpochDate;
        private DayInfo Day;
        private TemperatureRange Temperature;

        /** Start of the day in seconds. */
        public long getEpochDate() {
            return EpochDate;
        }

        public DayInfo getDay() {
            return Day;
        }

        /**
         * Returns null rather than failing when the day part is missing. It reads the phrase
         * straight from DayInfo's field, since DayInfo has no getter for it.
         */
        public String getText() {
            return Day == null ? null : Day.IconPhrase;
        }

        public TemperatureRange getTemperature() {
            return Temperature;
        }
    }

    public static class DayInfo extends BaseBean {
        private int Icon;
        private String IconPhrase;

        public int getIcon() {
            return Icon;
        }
    }

    public static class TemperatureRange extends BaseBean {
        private Value Minimum;
        private Value Maximum;

        public Value getMinimum() {
            return Minimum;
        }

        public Value getMaximum() {
            return Maximum;
        }
    }

    public static class Value extends BaseBean {
        /**
         * The class and its field share the name Value; inside the class, Value refers to the
         * double field.
         */
        private double Value;

        public double getValue() {
            return Value;
        }
    }
}
