/*
 * Holds one ProfileFlagCheck in a volatile static field shared across threads.
 */
package app.ui3;

import app.capture.ProfileFlagCheck;

public abstract class SharedStateHolder {
    public static volatile ProfileFlagCheck sharedInstance;
}
