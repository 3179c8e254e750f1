/*
 * Runs CTLocationManager.startLocating against Robolectric's LocationManager shadow and checks
 * what a listener hears. freshLocationState resets every static field listed by the KeptStatics
 * rule, sets the foundation context, stores the locationConfig JSON, repeats the app's location
 * init, gives privacy consent and permissions and enables GPS. Each test then starts locating with
 * a Heard listener and idles the main looper until a result or a failure arrives. The tests cover
 * a system GPS fix, a Baidu fix converted to GCJ02, reverse geocoding by a shadowed Geocoder, and
 * a cached answer followed by a timeout. Two tests change locationConfig and must call
 * initLocationParams again for the change to be read.
 */
package ctrip.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.elvalio.base.location.LocationInit;
import com.elvalio.base.location.dialog.LocationPermissionHandlerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ctrip.android.location.CTLocation.CTLocationFailType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;
import ctrip.foundation.KeptStatics;

/** CTLocationManager.startLocating as the map, city selector and RN/H5 locate calls use it: live fix (Baidu or system GPS), cache and timeout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTLocationManagerTest {

    /**
     * The rule gets the four classes whose static fields freshLocationState clears before each
     * test.
     */
    @Rule
    public final KeptStatics state = new KeptStatics(CTLocationManager.class, CTLocationUtil.class, CTLocationConfig.class, LocationClient.class);
    private Application app;

    /** What a caller hears. */
    static class Heard extends CTLocationListener {
        /**
         * Coordinates and failures go into lists so a test can count repeats; address and city
         * keep only the last value heard.
         */
        final List<CTCoordinate2D> coordinates = new ArrayList<>();
        final List<CTLocationFailType> fails = new ArrayList<>();
        CTGeoAddress address;
        CTCtripCity city;
        @Override public void onCoordinateSuccess(CTCoordinate2D c) { coordinates.add(c); }
        @Override public void onGeoAddressSuccess(CTGeoAddress a) { address = a; }
        @Override public void onLocationCtripCity(CTCtripCity c) { city = c; }
        @Override public void onLocationFail(CTLocationFailType type) { fails.add(type); }
    }

    @Before
    public void freshLocationState() throws Exception {
        // The library keeps its manager, caches and config in statics: start each test from none.
        for (Field f : state.fields()) {
            // Boolean fields get false, long fields 0L and every other field null.
            f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == long.class ? (Object) 0L : null);
        }
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // The "locationConfig" mobile config: caches valid 10 minutes, the system GPS backs up Baidu.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "locationConfig",
                "{\"locationCacheValidTime\":600,\"ctripCityCacheValidTime\":600,\"needSystemLocationBackup\":true,\"biztypeList\":[\"test\"]}");
        // As AppInitializer does before any locating.
        LocationInit.initLocationParams(app);
        // Baidu's LocationClient needs this consent; the timeout test withdraws it to leave
        // nothing that can answer.
        LocationClient.setAgreePrivacy(true);
        LocationPermissionHandlerImpl.initPreLocationHandler();
        // Both location permissions and an enabled GPS provider let the system path register
        // listeners and report last known fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void restore() throws Exception {
        // Stops any locating still running, such as the request left by the timeout test, so it
        // does not reach into the next test.
        CTLocationManager.getInstance().stopAllLocating();
    }

    private LocationManager gps() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Runs the work queued on the main looper, then sleeps 10 ms so work on other threads can post
     * its callbacks before the next pass.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    @Test
    public void aLiveFixComesFromTheSystemGpsWhenBaiduHasNoneWithTheCityFoundForIt() throws Exception {
        // An address and a city go into CTLocationUtil's caches first, and the test expects the
        // listener to hear these same values.
        CTGeoAddress address = new CTGeoAddress();
        address.city = "上海";
        address.district = "黄浦区";
        CTLocationUtil.setCachedGeoAddress(address);
        CTCtripCity city = new CTCtripCity();
        CTCtripCity.CityEntity entity = new CTCtripCity.CityEntity();
        entity.CityName = "上海";
        city.setCityEntities(new ArrayList<>(Collections.singletonList(entity)));
        CTLocationUtil.setCachedCtripCity(city);

        Heard heard = new Heard();
        // The last argument is true in the tests that wait for an address or city and false in
        // those that only need a fix.
        CTLocationManager.getInstance().startLocating("test", 15000, false, heard, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // Stops as soon as a city or a failure is heard, after at most 300 passes; the fix may be
        // simulated on several passes, yet exactly one coordinate is expected.
        for (int i = 0; i < 300 && heard.city == null && heard.fails.isEmpty(); i++) {
            idle();
            // The device gets its fix only once Baidu has answered without one and the system GPS listens.
            if (!shadowOf(gps()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()) {
                shadowOf(gps()).simulateLocation(fix);
            }
        }
        assertEquals("no failure", Collections.emptyList(), heard.fails);
        assertEquals(1, heard.coordinates.size());
        CTCoordinate2D got = heard.coordinates.get(0);
        assertEquals(31.2304, got.latitude, 1e-9);
        assertEquals(121.4737, got.longitude, 1e-9);
        // The system fix is expected unconverted in WGS84, unlike the Baidu path in the next test,
        // which reports GCJ02.
        assertEquals(CTCoordinateType.WGS84, got.coordinateType);
        assertEquals(CTCountryType.Domestic, got.countryType);
        assertFalse(got.fromCache);
        assertEquals("黄浦区", heard.address.district);
        assertEquals("上海", heard.city.CityEntities.get(0).CityName);
        // The fix becomes the app's cached position.
        assertEquals(31.2304, CTLocationUtil.getCachedLatitude(), 1e-9);
    }

    @Test
    public void withoutTheSystemBackupBaiduHandsTheDeviceFixInGcj02() throws Exception {
        // Only Baidu's client may answer: the system GPS does not back it up.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "locationConfig",
                "{\"locationCacheValidTime\":600,\"ctripCityCacheValidTime\":600,\"needSystemLocationBackup\":false,\"biztypeList\":[\"test\"]}");
        // Runs again so the config just stored, with needSystemLocationBackup false, is read;
        // setup read the one with it true.
        LocationInit.initLocationParams(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // The fix is only set as the GPS provider's last known location, not simulated; Baidu's
        // client is expected to report it with provider baidu_net.
        shadowOf(gps()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Heard heard = new Heard();
        CTLocationManager.getInstance().startLocating("test", 15000, false, heard, false);
        for (int i = 0; i < 300 && heard.coordinates.isEmpty() && heard.fails.isEmpty(); i++) {
            idle();
        }
        // The city lookup that follows the fix may already have failed (no address here): only the fix counts.
        assertFalse(heard.fails.contains(CTLocationFailType.CTLocationFailTypeCoordinate));
        assertEquals(1, heard.coordinates.size());
        CTCoordinate2D got = heard.coordinates.get(0);
        // GeoConvert gives the expected GCJ02 point for the same WGS84 input; the next line checks
        // the shift exceeds 1e-4 degrees, so an unconverted value could not pass the equalities
        // below.
        GeoPoint gcj = GeoConvert.convertByGeoPoint(31.2304, 121.4737, GeoType.WGS84, GeoType.GCJ02).geoPoint;
        assertTrue("shifted off the WGS84 fix", Math.abs(gcj.latitude - 31.2304) > 1e-4);
        assertEquals(gcj.latitude, got.latitude, 1e-9);
        assertEquals(gcj.longitude, got.longitude, 1e-9);
        assertEquals(CTCoordinateType.GCJ02, got.coordinateType);
        assertEquals("baidu_net", got.provider);
        // The accuracy of 8 set on the fix passes through the conversion unchanged.
        assertEquals(8, got.accuracy, 1e-6);
        assertEquals(gcj.latitude, CTLocationUtil.getCachedLatitude(), 1e-9);
    }

    /** The device's geocoder service: the address of the one district it knows. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Reports a geocoder on the device, so callers that check isPresent go on to
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality("上海市");
            address.setSubLocality("黄浦区");
            // Only latitudes within 0.01 of 31.23 get the address: 31.2304 is 0.0004 away, so the
            // test's fix matches, and any other point gets an empty list.
            return Math.abs(latitude - 31.23) < 0.01 ? Collections.singletonList(address) : Collections.emptyList();
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void withNoCachedAddressTheFixIsReverseGeocodedOnTheDevice() throws Exception {
        // As in the previous test, the backup is off, so the fix comes from the last known
        // location through Baidu's client.
        CTKVStorage.getInstance().setString("BaseMobileConfigStorageSPLocal", "locationConfig",
                "{\"locationCacheValidTime\":600,\"ctripCityCacheValidTime\":600,\"needSystemLocationBackup\":false,\"biztypeList\":[\"test\"]}");
        LocationInit.initLocationParams(app);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Heard heard = new Heard();
        CTLocationManager.getInstance().startLocating("test", 15000, false, heard, true);
        // Waits for the address only; the city failure asserted below is expected to arrive no
        // later than the address.
        for (int i = 0; i < 300 && heard.address == null && heard.fails.isEmpty(); i++) {
            idle();
        }
        assertEquals("黄浦区", heard.address.district);
        assertEquals("上海", heard.address.city); // the address form drops the "市"
        // This build has no client for the city service: the caller hears that, after the address.
        assertEquals(Collections.singletonList(CTLocationFailType.CTLocationFailTypeCtripCity), heard.fails);
        // The geocoded address fills the same cache that the first test preset by hand.
        assertEquals("黄浦区", CTLocationUtil.getCachedGeoAddress().district);
    }

    @Test
    public void cacheAnswersWithinItsTimeAndAStartThatNeverRunsEndsInOneTimeoutFailure() throws Exception {
        // CTCoordinate2D takes longitude first, which is why the latitude asserted below is
        // 39.915.
        CTLocationUtil.setCachedCoordinate(new CTCoordinate2D(116.404, 39.915));
        Heard cached = new Heard();
        // The short form answers from the coordinate just cached, with fromCache set.
        CTLocationManager.getInstance().startLocating("test", cached);
        for (int i = 0; i < 100 && cached.coordinates.isEmpty(); i++) {
            idle();
        }
        assertEquals(1, cached.coordinates.size());
        assertTrue(cached.coordinates.get(0).fromCache);
        assertEquals(39.915, cached.coordinates.get(0).latitude, 1e-9);

        // Without the privacy consent Baidu's client cannot be made, so nothing answers the live fix.
        LocationClient.setAgreePrivacy(false);
        Heard live = new Heard();
        // 15000 is the timeout: this request starts at about 0 s on the looper clock.
        CTLocationManager.getInstance().startLocating("test", 15000, false, live, false);
        idle();
        // A second forced request 5 s later, inside the rate window, rides on the running one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Heard rider = new Heard();
        CTLocationManager.getInstance().startLocating("test", 15000, false, rider, false);
        // The clock now reads about 14 s after the first start and 9 s after the rider's, and
        // neither has heard anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(live.fails.isEmpty() && live.coordinates.isEmpty() && rider.fails.isEmpty());
        // Two more seconds bring the first start to 16 s, past 15000 ms, and both callers get one
        // coordinate failure together, although the rider has waited only 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Collections.singletonList(CTLocationFailType.CTLocationFailTypeCoordinate), live.fails);
        assertEquals(Collections.singletonList(CTLocationFailType.CTLocationFailTypeCoordinate), rider.fails);
        // Ten more seconds, 26 s in all, and the first caller still has just one failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, live.fails.size());
        assertTrue(live.coordinates.isEmpty() && rider.coordinates.isEmpty());
    }
}
