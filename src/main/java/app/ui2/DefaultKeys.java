package app.ui2;

import c0.a_2;

public abstract class DefaultKeys {
    /**
     * Built once at class initialization and shared. Its third argument is false, like every key
     * in SettingKeys2.
     */
    public static final a_2 defaultSetting = new a_2(1374733291, SingletonSlots.Frame, false);
}
