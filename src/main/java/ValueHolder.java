/**
 * Holds a value together with an enabled flag and a counter.
 */
public final class ValueHolder {
    
    /**
     * The held value.
     */
    private Object value; 
    
    /**
     * The on/off status.
     */
    private boolean enabled = true;
    
    /** A counter */
    private int counter = 0;
    
    /**
     * Construct a holder.
     */
    
    public ValueHolder() {
        this.value = null;
    }

    /**
     * The value is set only here and in the no argument constructor; no setter is shown.
     */
    public ValueHolder(Object o) {
        this.value = o;
    }
    
    public final Object getValue() {
        return this.value;                  
    }
    
    /**
     * Check enabled status.
     */
    public final boolean isEnabled() {
        return this.enabled;                  
    }
    
    /**
     * Set enabled status.
     */
    public final void setEnabled(final boolean newValue) {
        this.enabled = newValue;
    }
    
    /**
     * Set counter.
     */   
    public final void setCounter(final int newValue) {
        this.counter = newValue;
    }
    
    /** Increment the counter */
    public final void incrementCounter() {
        this.counter++;
    }

}
