package com.dalvolor.pro.hdLibs;

/**
 * Lazily created process-wide holder of counter.
 */
public final class CounterSingleton {   
    /** single instance of this class*/
    private static CounterSingleton instance;
    /**
     * Starts at 0 on first creation and lives as long as the class stays loaded.
     */
    int counter = 0;

    /** CounterSingleton private constructor
     * 
     */
    private CounterSingleton() { }

    /**
     * @return
     * <BR>
     * To Get the CounterSingleton Instance<BR>
     * </BR>
     * </BR>
     */
    public static final synchronized CounterSingleton getInstance()
    {
        // The synchronized method ensures only one instance is created when threads call this
        // concurrently.
        if(instance == null)
        {
            instance = new CounterSingleton();
        }
        return CounterSingleton.instance;
    }
    
    
}
