/*
 * Tests the JavaScript bridge of the library and reading pages. Each test starts a page, runs the
 * handshake, BridgeInitialized then a ready event, through the mediator's out(...), and reads the
 * JSON the mediator hands back as javascript:bridge.input(..., '<method>') URLs loaded into the
 * WebView. The tests cover the init payload of eight services, analytics calls reaching the log,
 * canOpenURL answers, network and folio updates, and a destroyed page getting no further updates.
 * _webView and _mediator are set when a page starts and then used by send, lastInput and
 * assertUpdate.
 */
package org.telmetix.apicsmagazine.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import dagger.ObjectGraph;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.telmetix.apicsmagazine.LibraryActivity;
import org.telmetix.apicsmagazine.MainApplication;
import org.telmetix.apicsmagazine.folioview.model.FolioViewModel;
import org.telmetix.apicsmagazine.foliomodel.SupportedOrientations;
import org.telmetix.apicsmagazine.library.model.LibraryModel;
import org.telmetix.apicsmagazine.model.Article;
import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.model.ScrollPosition;
import org.telmetix.apicsmagazine.utils.DeviceUtils;
import org.telmetix.apicsmagazine.utils.ModificationKey;

/**
 * The bridge driven as the pages drive it: events through the mediator's out(...), answers read
 * from the bridge input the mediator loads into the WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest
{
    private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();
    /**
     * One key is given to every Folio built here and to its setters, so the tests can change those
     * folios.
     */
    private final ModificationKey _key = new ModificationKey();
    private WebView _webView;
    private JsApiMediator _mediator;
    /**
     * Kept so a test can destroy the library activity and start a new page.
     */
    private ActivityController<LibraryActivity> _library;

    @Test
    public void libraryPageInitializesEightServices() throws Exception
    {
        Map<String, JSONObject> init = startLibraryPage();
        // Exactly eight paths arrive in _initialize, each a service named below.
        assertEquals(8, init.size());
        for (String name : new String[] { "authenticationService", "libraryService", "transactionService",
                "dialogService", "deviceService", "configurationService", "analyticsService", "settingsService" })
        {
            assertTrue(name, init.containsKey(name));
        }
        // No one has signed in, so authentication reports false.
        assertEquals(false, init.get("authenticationService").getJSONObject("update").get("isUserAuthenticated"));
    }

    @Test
    public void analyticsCallsReachTracker() throws Exception
    {
        startLibraryPage();
        // Three analytics actions travel in one LibraryAPIActions event; their variables are given
        // as JSON text and parsed in analytics().
        send("LibraryAPIActions", "actions", new JSONArray()
                .put(analytics("trackPurchaseStart", new JSONObject(), "{entitlementCategory:'single',productId:'p1'}"))
                .put(analytics("trackPurchaseComplete", new JSONObject(), "{productId:'p1',purchasePrice:'2.99'}"))
                .put(analytics("trackCustomEvent", new JSONObject().put("analyticsEvent", "customEvent3"),
                        "{stackId:'s1',customVariable10:'v10'}")));
        StringBuilder logs = new StringBuilder();
        // ShadowLog collects what was logged under the tag, so the calls that reached the tracker
        // can be compared as text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dps.ANALYTICS"))
        {
            logs.append(item.msg).append('\n');
        }
        // entitlementCategory 'single' becomes purchaseType SINGLE; the complete call gives no
        // category and so logs UNKNOWN; customEvent3 becomes CUSTOM_EVENT3, and the variables
        // follow in the order given.
        assertEquals("event FOLIO_PURCHASE_START purchaseType=SINGLE productId=p1\n"
                + "event FOLIO_PURCHASE_COMPLETE purchaseType=UNKNOWN productId=p1 purchasePrice=2.99\n"
                + "event CUSTOM_EVENT3 stackId=s1 customVariable10=v10\n", logs.toString());
    }

    @Test
    public void configurationAnswersCanOpenUrl() throws Exception
    {
        JSONObject init = startLibraryPage().get("configurationService").getJSONObject("update");
        assertEquals("org.telmetix.apicsmagazine", init.getString("applicationID"));
        assertEquals("1.0", init.getString("applicationVersion"));
        assertEquals(MainApplication.VIEWER_VERSION.toString(), init.getString("adobeApplicationVersion"));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.packageName = browser.activityInfo.applicationInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")), browser);
        assertEquals(true, canOpenUrl("https://example.com/"));
        assertEquals(false, canOpenUrl("nothing-opens-this:x"));
    }

    @Test
    public void deviceSendsNetworkChanges() throws Exception
    {
        JSONObject init = startLibraryPage().get("deviceService").getJSONObject("update");
        assertEquals(_graph.get(DeviceUtils.class).getDeviceId(), init.getString("deviceId"));

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is made active; the broadcast and the looper idle make the
        // mediator send a deviceService update.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject update = lastInput("_update").getJSONObject(0);
        assertEquals("deviceService", update.getString("path"));
        assertEquals("{\"networkType\":\"WIFI\",\"isOnline\":true}", update.getJSONObject("update").toString());

        // With no active network the update reports networkType UNKNOWN and isOnline false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"networkType\":\"UNKNOWN\",\"isOnline\":false}",
                lastInput("_update").getJSONObject(0).getJSONObject("update").toString());
    }

    @Test
    public void libraryPushesFolioChanges() throws Exception
    {
        Map<String, Folio> folios = _graph.get(LibraryModel.class).getFolios();
        // Added before the page starts, so the first folio arrives in the init payload and not as
        // an update.
        folios.put("first", folio("first"));
        JSONArray folioMap = startLibraryPage().get("libraryService").getJSONObject("update").getJSONArray("folioMap");
        // The title comes from the folio() helper; the other fields are the new folio's defaults.
        assertEquals("{\"id\":\"first\",\"title\":\"Folio first\",\"isInstalled\":false,\"isViewable\":false,"
                + "\"scrollPosition\":0,\"articleCount\":0}", folioMap.getJSONObject(0).toString());

        Folio second = folio("second");
        // Adding a folio while the page runs pushes an "add" beside the path
        // libraryService.folioMap.
        folios.put("second", second);
        assertUpdate("libraryService.folioMap", "add", "second");
        // A change on one folio is sent under that folio's own path, folioMap['second'].
        second.setScrollPosition(_key, new ScrollPosition(3));
        assertUpdate("libraryService.folioMap['second']", "scrollPosition", 3);
        folios.remove("second");
        assertUpdate("libraryService.folioMap", "remove", "second");

        // a closed page is told nothing more, the next one is
        final WebView closed = _webView;
        final String closedInput = shadowOf(closed).getLastLoadedUrl();
        _library.destroy();
        startLibraryPage();
        folios.put("third", folio("third"));
        assertUpdate("libraryService.folioMap", "add", "third");
        assertEquals(closedInput, shadowOf(closed).getLastLoadedUrl());
    }

    @Test
    public void readingMediatorSendsCurrentFolio() throws Exception
    {
        FolioViewModel folioViewModel = _graph.get(FolioViewModel.class);
        folioViewModel.setCurrentFolio(folio("first"));
        // The reading mediator is built directly on a bare WebView rather than through an
        // activity.
        _webView = new WebView(RuntimeEnvironment.getApplication());
        _mediator = new ReadingApiMediator(_webView);
        JSONObject init = start("ReadingAPIReady").get("readingService").getJSONObject("update");
        assertEquals("first", init.getJSONObject("currentFolio").getString("id"));

        Folio second = folio("second");
        folioViewModel.setCurrentFolio(second);
        assertUpdate("readingService", "currentFolio", "second");
        // A change to the new current folio is sent under readingService.currentFolio.
        second.setViewable(_key, true);
        assertUpdate("readingService.currentFolio", "isViewable", true);
    }

    private Map<String, JSONObject> startLibraryPage() throws Exception
    {
        // setup() runs create, start and resume, so the page is loaded before the handshake.
        _library = Robolectric.buildActivity(LibraryActivity.class).setup();
        LibraryActivity activity = _library.get();
        _webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/library/index.html", shadowOf(_webView).getLastLoadedUrl());
        // The mediator is the object registered on the WebView as nativeBridge.
        _mediator = (LibraryApiMediator) shadowOf(_webView).getJavascriptInterface("nativeBridge");
        return start("LibraryAPIReady");
    }

    /**
     * @return The _initialize input by path
     */
    private Map<String, JSONObject> start(String readyEvent) throws Exception
    {
        // The location given here is "bridge", the same name lastInput expects at the start of
        // every input URL.
        send("BridgeInitialized", "bridgeLocation", "bridge");
        // The ready event carries version and id; the mediator answers with an _initialize input,
        // read next.
        send(readyEvent, "version", "2.0", "id", "test");
        JSONArray input = lastInput("_initialize");
        Map<String, JSONObject> byPath = new HashMap<String, JSONObject>();
        // Entries are keyed by their path; a repeated path would keep only the last one.
        for (int i = 0; i < input.length(); i++)
        {
            byPath.put(input.getJSONObject(i).getString("path"), input.getJSONObject(i));
        }
        return byPath;
    }

    /**
     * Arguments come in name, value pairs; an odd count throws at namesAndValues[i + 1]. The event
     * is sent wrapped as [{"event": {...}}].
     */
    private void send(String type, Object... namesAndValues) throws Exception
    {
        JSONObject event = new JSONObject().put("type", type);
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            event.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        _mediator.out(new JSONArray().put(new JSONObject().put("event", event)).toString());
    }

    private JSONArray lastInput(String method) throws Exception
    {
        // Only the last load is checked, so each read must directly follow the update it expects.
        String url = shadowOf(_webView).getLastLoadedUrl();
        String prefix = "javascript:bridge.input(", suffix = ",'" + method + "')";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(suffix));
        // Cuts off the prefix and suffix and keeps the JSON array between them:
        // "javascript:bridge.input([{...}],'_update')" gives "[{...}]".
        return new JSONArray(url.substring(prefix.length(), url.length() - suffix.length()));
    }

    /**
     * Checks the last update: its path, and the named value (an array's first element, an object's id),
     * in "update" or, for folioMap's add and remove, beside the path.
     */
    private void assertUpdate(String path, String name, Object expected) throws Exception
    {
        JSONObject update = lastInput("_update").getJSONObject(0);
        assertEquals(path, update.getString("path"));
        // Updates that carry "update" are read inside it; folioMap's add and remove carry the
        // value beside the path.
        Object value = (update.has("update") ? update.getJSONObject("update") : update).get(name);
        // An array gives its first element and an object its id, so an add holding
        // [{"id":"second",...}] compares as "second".
        value = value instanceof JSONArray ? ((JSONArray) value).get(0) : value;
        value = value instanceof JSONObject ? ((JSONObject) value).get("id") : value;
        assertEquals(expected, value);
    }

    private JSONObject analytics(String method, JSONObject event, String variables) throws Exception
    {
        event.put("variables", new JSONObject(variables));
        return new JSONObject().put("destination", "analyticsService").put("action", "call")
                .put("data", new JSONObject().put("method", method).put("event", event));
    }

    private boolean canOpenUrl(String url) throws Exception
    {
        // The URL doubles as the callbackId, so the reply can be matched to this request.
        send("LibraryAPIActions", "actions", new JSONArray().put(new JSONObject().put("destination",
                "configurationService").put("action", "call").put("data", new JSONObject()
                .put("method", "canOpenURL").put("url", url).put("callbackId", url))));
        JSONObject reply = lastInput("_update").getJSONObject(0).getJSONObject("update");
        assertEquals(url, reply.getString("callbackId"));
        return reply.getBoolean("urlCanBeOpened");
    }

    private Folio folio(String id)
    {
        // The folio has no PersistenceManager, a title of "Folio <id>", a relative folder and no
        // articles.
        return new Folio(_key, null, id, "Folio " + id, new File(id), SupportedOrientations.BOTH, false,
                Collections.<Article>emptyList());
    }
}
