package com.dalvolor.pro.hdLibs;

/**
 * Lazily created process-wide single instance with no state of its own.
 */
public final class SingletonRegistry {   
    /** single instance of this class*/
    private static SingletonRegistry instance;

    /** SingletonRegistry private constructor
     * 
     */
    private SingletonRegistry() { }

    /**
     * @return
     * <BR>
     * To Get the SingletonRegistry Instance<BR>
     * </BR>
     * </BR>
     */
    public static final synchronized SingletonRegistry getInstance()
    {
        //if the instance variable is null then create new SingletonRegistry()
        if(instance == null)
        {
            // Created on first call only; the synchronized method keeps concurrent first calls
            // from building two instances.
            instance = new SingletonRegistry();
        }
        return SingletonRegistry.instance;
    }
    
}
