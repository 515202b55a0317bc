package com.calrono.www.platforms;

/**
 * The ad platforms the SDK mediates. The id names the platform's package under
 * com.calrono.www.platforms, the name its classes (e.g. fyber.FyberManager).
 */
public enum Platform {

    ADCOLONY("adcolony", "AdColony"),
    FACEBOOK("facebook", "Facebook"),
    FYBER("fyber", "Fyber"),
    IRONSOURCE("ironsource", "IronSource"),
    MINTEGRAL("mintegral", "Mintegral"),
    PANGLE("pangle", "Pangle"),
    TAPJOY("tapjoy", "Tapjoy"),
    UNITYADS("unityads", "UnityAds");

    private final String id;
    private final String name;
    private volatile String sdkVer = "";
    private volatile boolean init;

    Platform(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    /** Whether the platform's manager is here and finds its SDK. */
    public boolean isSDKValid() {
        IPlatformManagerApi manager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(this);
        return manager != null && manager.isSdkValid();
    }

    /** Whether the platform's manager has what it needs to run, e.g. its init key. */
    public boolean isEnable() {
        IPlatformManagerApi manager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(this);
        return manager != null && manager.isEnable();
    }

    /** Matches the enum name, the id or the name, ignoring case; null for none. */
    public static Platform getPlatformByName(String name) {
        for (Platform platform : values()) {
            if (platform.name().equalsIgnoreCase(name) || platform.id.equalsIgnoreCase(name) || platform.name.equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return null;
    }
}
