/*
 * Holds either a Date or a raw text value, and each constructor sets at most one of them;
 * toString, getTimeMillis and setTimeMillis branch on whether the Date is present, so text-built
 * values print their text.
 */
import java.util.Date;

public final class DateValue {
    private Date date;
    private String text;

    public final String toString() {
        if (this.date != null) {
            return this.date.toString();
        }
        return this.text;
    }

    public DateValue() {
        this.date = new Date();
        this.text = null;
    }

    public DateValue(String text) {
        this.text = text;
        this.date = null;
    }

    public DateValue(Date date) {
        this.date = date;
        this.text = null;
    }

    public final long getTimeMillis() {
        if (this.date != null) {
            return this.date.getTime();
        }
        // Items built from text return TextAndMediaUtil.toSortableStamp's result, not a Date time.
        return TextAndMediaUtil.toSortableStamp(this.text);
    }

    public DateValue(long l) {
        this.date = new Date(l);
        this.text = null;
    }

    /**
     * For a text-built value this does nothing, so getTimeMillis keeps returning the stamp derived
     * from the text.
     */
    public final void setTimeMillis(long l) {
        if (this.date != null) {
            this.date.setTime(l);
        }
    }

    /**
     * Returns the held Date itself, so changes made through it show in toString and getTimeMillis;
     * null for text-built values.
     */
    public final Date getDate() {
        return this.date;
    }
}
