/*
 * The builder collects optional settings and applies them in build to a fresh NumberPicker. Colour
 * and size settings apply only on Android 10 (API 29) or newer, and unset values leave the
 * picker's own defaults.
 */
package com.nordedex.admobnsdk.utils;

import android.app.Activity;
import android.widget.NumberPicker;

/**
 * Builds the NumberPicker of the age dialog with its range, start value and colours.
 */
public class YearNumberPicker {

    public static class Builder {
        private final Activity activity;
        /**
         * The three values default to 0, so a builder given no range makes a picker that can only
         * show 0.
         */
        private int minValue;
        private int maxValue;
        private int defaultValue;
        /**
         * Boxed colours, so null means not set and a colour value of 0 can still be applied.
         */
        private Integer backgroundColor;
        private Integer textColor;
        /**
         * 0 or less means not set; the value is in sp and is converted in build.
         */
        private int textSize;
        private NumberPicker.Formatter formatter;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder formatter(NumberPicker.Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public NumberPicker build() {
            NumberPicker picker = new NumberPicker(activity);
            // The range is set before the value because setValue clamps into the current range;
            // e.g. with a 1900 to 2020 range, a default of 0 shows 1900.
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            // Stops scrolling past the maximum from wrapping around to the minimum.
            picker.setWrapSelectorWheel(false);
            // Keeps the picker's inner text field from taking focus, so no keyboard opens and
            // values cannot be typed in.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (backgroundColor != null) {
                picker.setBackgroundColor(backgroundColor);
            }
            // NumberPicker.setTextColor and setTextSize exist only from API 29, so on older
            // devices these settings are silently skipped.
            if (textColor != null && android.os.Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(textColor);
            }
            if (textSize > 0 && android.os.Build.VERSION.SDK_INT >= 29) {
                // Converts sp to pixels; e.g. textSize 20 at a scaledDensity of 3 becomes 60
                // pixels.
                picker.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
            }
            if (formatter != null) {
                picker.setFormatter(formatter);
            }
            return picker;
        }
    }
}
