/*
 * Sends app statistics to Mixpanel. The constructor identifies this token's Mixpanel instance with
 * the distinct id read from a second instance created for AAMS_TOKEN. reloadProperties and
 * setEnvironment register super properties that Mixpanel attaches to events tracked afterwards.
 * sendEvent adds per-event fields before tracking: foreground state, the last redeemed invitation
 * code hash and a root check. Invitation codes and the instance id are kept through an
 * AppInstanceIds helper, and flushEvents pushes queued events.
 */
package com.selbevia.origo.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.statistics.endpoint.AppStartedEvent;
import com.selbevia.origo.statistics.endpoint.SetupFailedTimedEvent;
import com.selbevia.origo.utils.CryptoUtilKt;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventManagerMixpanelImpl implements EventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventManagerMixpanelImpl.class);

    /**
     * Captured when the class is loaded, not when an instance is built, so running time counts
     * from class load. elapsedRealtime keeps counting through deep sleep.
     */
    private static final long APP_START_TIME = SystemClock.elapsedRealtime();

    private MixpanelAPI mixpanelAPI;

    private final Context context;

    private final String application;

    private String sdkVersion;

    private final AppInstanceIds appInstanceIds;

    private final String versionGroup;

    private String aamkSDKVersion;

    /**
     * A remotely tunable integer named "Connection timeout", with default 5000 and bounds 3000 and
     * 10000 as passed to intTweak.
     */
    private final Tweak<Integer> connectionTimeout = MixpanelAPI.intTweak("Connection timeout", 5000, 3000, 10000);

    private static final String AAMS_TOKEN = "YOUR_AAMS_MIXPANEL_TOKEN";
    private static final String THE_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private static final String INVITATION_CODE_HASH = "invitationCodeHash";
    private static final String APP_INSTANCE_ID = "App instance Id";
    private static final String APPLICATION_NAME = "App name";
    private static final String RUNNING_TIME = "Running time h";
    private static final String USED_MEMORY_MB = "Used memory MB";
    private static final String CUSTOM_EVENT_VALUE = "Custom event value";
    private static final String VERSION_GROUP = "Version group";
    private static final String ROOT_DETECTED = "Root detected";
    private static final String MP_PROCESSING_TIME_MS = "mp_processing_time_ms";
    private static final String ORIGO_SDK_VERSION = "origoSdkVersion";
    private static final String FOREGROUND = "Foreground";
    private static final String AAMS_SDK_VERSION = "SDK version";
    private static final String ENVIRONMENT = "Environment";
    private static final String NETWORK_STATUS = "Network available";

    /**
     * Directories probed by checkForSuBinary. Each one ends in a slash so that "su" can be
     * appended directly.
     */
    private static final String[] BIN_LOCATIONS = {"/sbin/", "/system/bin/",
            "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
            "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

    public EventManagerMixpanelImpl(Context context,
                                    String application,
                                    String sdkVersion,
                                    String versionGroup,
                                    String aamkSDKVersion) {
        this.context = context;
        this.application = application;
        this.sdkVersion = sdkVersion;
        this.aamkSDKVersion = aamkSDKVersion;
        this.versionGroup = versionGroup;
        appInstanceIds = new AppInstanceIds();
        initializeMixPanel(context);
    }

    private void initializeMixPanel(Context context) {
        mixpanelAPI = MixpanelAPI.getInstance(context, THE_TOKEN);
        // The second instance is used here only to read its distinct id.
        final String minimumDistinctId = MixpanelAPI.getInstance(context, AAMS_TOKEN).getDistinctId();
        // The people profile and events are both identified with that id before alias is called
        // with the distinct id the instance reports at that point.
        mixpanelAPI.getPeople().identify(minimumDistinctId);
        mixpanelAPI.identify(minimumDistinctId);
        mixpanelAPI.alias(minimumDistinctId, mixpanelAPI.getDistinctId());
    }

    @Override
    public void reloadProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put(APP_INSTANCE_ID, appInstanceIds.getInstanceId(context));
        properties.put(APPLICATION_NAME, application);
        properties.put(RUNNING_TIME, getRunningTime());
        properties.put(ORIGO_SDK_VERSION, sdkVersion);
        properties.put(AAMS_SDK_VERSION, aamkSDKVersion);
        // If the mobile keys API throws, the used-memory entry is left out and the other
        // properties are still registered.
        try {
            properties.put(USED_MEMORY_MB, OrigoMobileKeysApi.getInstance().getMobileKeys().getEndpointInfo().getAllocatedFileSystemSize());
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
        }
        properties.put(VERSION_GROUP, versionGroup);
        // A constant 1 attached to every later event.
        properties.put(CUSTOM_EVENT_VALUE, 1);
        // Super properties are attached to each event tracked afterwards, so the running time
        // shows the moment of the last reload, not the time of the event.
        mixpanelAPI.registerSuperPropertiesMap(properties);
    }

    @Override
    public void initializeTimedEvent(StatisticsEvent.EventType eventType) {
        // Starts Mixpanel's timer for this event name, so a later track with the same name carries
        // the elapsed duration.
        mixpanelAPI.timeEvent(eventType.eventName());
    }

    @Override
    public void sendEvent(StatisticsEvent event) {
        Map<String, Long> increments = event.increments();
        // The people profile is incremented only when the event has increments, so an empty map
        // skips the call.
        if (!increments.isEmpty()) {
            mixpanelAPI.getPeople().increment(increments);
        }
        Map<String, Object> properties = event.properties();
        properties.put(FOREGROUND, mixpanelAPI.isAppInForeground());

        // Setup-failed events leave out the invitation code hash. For other events the hash is
        // null if no code has been redeemed.
        if (!(event instanceof SetupFailedTimedEvent)) {
            properties.put(INVITATION_CODE_HASH, appInstanceIds.getLastRedeemedInvitationCodeHash(context));
        }
        // App-started events skip the root check, which probes the file system.
        if (!(event instanceof AppStartedEvent)) {
            properties.put(ROOT_DETECTED, isRootedDevice());
        }
        // Read only for the debug log below.
        JSONObject superProperties = mixpanelAPI.getSuperProperties();

        LOGGER.debug("Sending app {} event to Mixpanel\nDistinctId: {}\nProperties: {}\nSuper properties: {}",
                event.eventType(), mixpanelAPI.getDistinctId(), properties, superProperties);
        mixpanelAPI.trackMap(event.eventType().eventName(), properties);
    }

    @Override
    public void sendNetworkEvent(StatisticsEvent event) {
        // The network flag reaches Mixpanel only if event.properties() returns the same map that
        // sendEvent reads next.
        event.properties().put(NETWORK_STATUS, isNetworkAvailable());
        sendEvent(event);
    }

    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private boolean isRootedDevice() {
        // The checks short-circuit, so the file probes run only when Build.TAGS lacks test-keys.
        return checkRootMethodTestKeys() || checkRootMethodSuperUserApk() || checkForSuBinary();
    }

    private boolean checkForSuBinary() {
        for (String location : BIN_LOCATIONS) {
            // For example, the second entry gives "/system/xbin/su".
            if (new File(location + "su").exists()) {
                return true;
            }
        }

        return false;
    }

    private boolean checkRootMethodSuperUserApk() {
        try {
            // An exception from the file check counts as not rooted.
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    private boolean checkRootMethodTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private double getRunningTime() {
        // For example, 5,400,000 ms since class load gives 1.5 hours.
        return millisToHours(SystemClock.elapsedRealtime() - APP_START_TIME);
    }

    @Override
    public void setEnvironment(String environment) {
        Map<String, Object> properties = new HashMap<>();
        addPropertiesToMap(environment, properties);
        mixpanelAPI.registerSuperPropertiesMap(properties);
    }

    private void addPropertiesToMap(String environment, Map<String, Object> properties) {
        // A null environment registers an empty map and leaves the profile unchanged. Otherwise
        // the upper-cased value goes to both the profile and the super properties, so "test"
        // becomes "TEST". Locale.US keeps the casing the same whatever the device locale is.
        if (environment != null) {
            String env = environment.toUpperCase(Locale.US);
            mixpanelAPI.getPeople().set(ENVIRONMENT, env);
            properties.put(ENVIRONMENT, env);
        }
    }

    @Override
    public int getConnectionTimeout(int timeout) {
        // Returns the current tweak value, 5000 unless it is changed remotely within its bounds.
        Integer timeoutTweak = connectionTimeout.get();
        LOGGER.debug("Tweak requested - Connection timeout with value: {}", timeoutTweak);
        return timeoutTweak;
    }

    @Override
    public void addedInvitationCode(String invitationCode) {
        // Adds the hash to the set of all codes and records it as the last redeemed one. sendEvent
        // then attaches that hash to most events.
        appInstanceIds.addInvitationCode(context, invitationCode);
        appInstanceIds.setLastRedeemedInvitationCodeHash(context, invitationCode);
    }

    @Override
    public void setMobileKeys(OrigoMobileKeys mobileKeys) {
        try {
            Set<String> tokenIdHashes = new HashSet<>();
            Set<String> credentialSerialNumbersHashes = new HashSet<>();
            for (int i = 0; i < mobileKeys.listMobileKeys().size(); i++) {
                OrigoAdditionalMetadata additionalMetadata =
                        mobileKeys.listMobileKeys().get(i).getAdditionalMetadata();
                String tokenId = mobileKeys.listMobileKeys().get(i).getExternalId();
                String credentialSerialNumber = additionalMetadata.getCredentialSerialNumber();

                if (tokenId != null) {
                    tokenIdHashes.add(CryptoUtilKt.sha1HashInHex(tokenId));
                }

                if (credentialSerialNumber != null) {
                    credentialSerialNumbersHashes.add(CryptoUtilKt.sha1HashInHex(credentialSerialNumber));
                }
            }
        } catch (OrigoMobileKeysException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void flushEvents() {
        // Sends the queued events now instead of waiting for the library's own schedule.
        mixpanelAPI.flush();
    }

    private double millisToHours(long millis) {
        // Dividing by a double keeps the fraction, so 1,800,000 ms gives 0.5.
        return millis / 3600000.0;
    }
}
