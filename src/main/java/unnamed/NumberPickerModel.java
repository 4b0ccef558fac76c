/*
 * Plain holder for a number picker's value, range, optional display labels and fallback format
 * string. Nothing ties value to the range.
 */
package unnamed;

public class NumberPickerModel {
    public int value;
    public int minValue;
    public int maxValue;
    public CharSequence[] displayedValues;
    public String format;

    /**
     * With labels set, index reads the array directly and must be a valid array position. Without
     * labels, format receives index as an Integer, so "%02d" with 7 gives "07".
     */
    public CharSequence getDisplayedValue(int index) {
        CharSequence[] values = displayedValues;
        if (values == null) {
            return String.format(format, Integer.valueOf(index));
        }
        return values[index];
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * Inclusive range size: min 0 and max 9 give 10, while max below min gives zero or less.
     */
    public int getCount() {
        return maxValue - minValue + 1;
    }

    public int getValue() {
        return value;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setDisplayedValues(CharSequence[] displayedValues) {
        this.displayedValues = displayedValues;
    }

}
