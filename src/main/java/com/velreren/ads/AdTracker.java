/*
 * Records ad-playback events for one video session and reports them to an ad server. The server's
 * ad JSON is parsed into an AdResponse, and the player receives slots and ads addressed by integer
 * ids. The player reports ad progress against those ids. Impressions also fire tracking URLs on
 * background tasks, and those tasks add their outcomes to the same event buffers. sendPingbacks
 * turns the buffers and the parsed ad inventory into one JSON body, posts it in the background and
 * empties the buffers. parseResponse must run before impressions, slots or ad items give any
 * result, and every buffer change goes through methods synchronized on the tracker.
 */
package com.velreren.ads;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.velreren.ads.model.AdItem;
import com.velreren.tvapi.album.AlbumHolder;
import com.velreren.ads.model.AdResponse;
import com.velreren.ads.model.AdSlot;
import com.velreren.ads.model.AdTracking;
import com.velreren.ads.model.AdTriple;
import com.velreren.ads.model.LabeledValue;
import com.velreren.ads.model.NamePair;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Each instance holds one session, and the uuid made in the constructor tags every pingback it
 * sends.
 */
public final class AdTracker
{
  /**
   * Static, so every tracker shares it; PingbackPostTask reads it when it builds the pingback
   * host, and setDomain changes it for all later posts.
   */
  private static String domain = "adhost.example";
  private String userId;
  private String playerId;
  private String albumId;
  private String appVersion;
  private String udid;
  private String tvId;
  private String vId;
  private String channelId;
  private String uuid;
  private String videoEventId;
  /**
   * These four buffers are read by buildRequestJson and emptied by clearEvents, which runs on
   * reportLoad and after each sendPingbacks.
   */
  private HashMap<String, AdTriple> impressionEvents;
  private ArrayList<AdTriple> adEvents;
  private ArrayList<NamePair> mixerEvents;
  private ArrayList<LabeledValue> trackingEvents;
  private AdResponse response;
  /**
   * Seconds since the epoch, set by parseResponse and passed to getAdjustedCupidTracking when
   * impressions fire.
   */
  private long loadTime;
  
  public AdTracker(String userId, String playerId, String albumId, String appVersion, String udid)
  {
    // Only the five constructor arguments and uuid get values here; tvId, vId, channelId,
    // videoEventId and response stay null until parseResponse.
    this.userId = null;
    this.playerId = null;
    this.albumId = null;
    this.appVersion = null;
    this.udid = null;
    this.tvId = null;
    this.vId = null;
    this.channelId = null;
    this.uuid = null;
    this.videoEventId = null;
    this.response = null;
    this.userId = userId;
    this.playerId = playerId;
    this.albumId = albumId;
    this.appVersion = appVersion;
    this.udid = udid;
    this.uuid = UUID.randomUUID().toString();
    this.impressionEvents = new HashMap();
    this.adEvents = new ArrayList();
    this.mixerEvents = new ArrayList();
    this.trackingEvents = new ArrayList();
  }
  
  public static void setDomain(String newDomain)
  {
    domain = newDomain;
  }
  
  /**
   * Starts a new reporting round, so any events not yet sent are discarded before the load event
   * is recorded.
   */
  public final void reportLoad()
  {
    clearEvents();
    addMixerEvent("load", "");
  }
  
  /**
   * Adds exactly one mixer event: parseerror, mixer_no_ads or success. The declared JSONException
   * never escapes, because parse failures are caught below.
   */
  public final void parseResponse(String responseJson, String tvId, String vId, String channelId)
    throws JSONException
  {
    boolean parseFailed = false;
    try
    {
      response = new AdResponse(responseJson);
    }
    catch (JSONException e)
    {
      parseFailed = true;
      addMixerEvent("parseerror", "");
    }
    catch (NullPointerException e)
    {
      parseFailed = true;
      addMixerEvent("parseerror", "");
    }
    if (!parseFailed)
    {
      if ((response.getSlots() == null) || (response.getSlots().size() == 0)) {
        addMixerEvent("mixer_no_ads", "");
      } else {
        addMixerEvent("success", "");
      }
      // videoEventId changes only after a successful parse, but the ids and loadTime below are
      // stored even when parsing failed.
      videoEventId = response.getVideoEventId();
    }
    this.tvId = tvId;
    this.vId = vId;
    this.channelId = channelId;
    loadTime = (new Date().getTime() / 1000L);
  }
  
  public final void reportHttpError()
  {
    addMixerEvent("httperror", "");
  }
  
  /** The ad id encodes the slot index as id / 1000 and the ad index within the slot as id % 1000. */
  public final void reportImpression(int adId)
  {
    // For example, id 2005 gives slot 2 and ad 5, the reverse of the numbering in getAdItems.
    int i = adId / 1000;
    int j = adId % 1000;
    // With no parsed response nothing is recorded, not even adstart.
    if (response != null)
    {
      addAdEvent(adId, "adstart", "");
      
      List slots = response.getSlots();
      if ((slots != null) && (i < slots.size()) && (((AdSlot)slots.get(i)).getAds() != null) && (j < ((AdSlot)slots.get(i)).getAds().size()))
      {
        AdTracking tracking = ((AdItem)((AdSlot)slots.get(i)).getAds().get(j)).getImpressionTracking();
        if (tracking != null)
        {
          // Third-party URLs fire with the flag false, then the loadTime-adjusted cupid URLs fire
          // with the flag true. A load tracking event is added for each group even if every URL in
          // it is empty.
          sendTrackingUrls(tracking.getThirdPartyTracking(), adId, "impression", Boolean.valueOf(false));
          addTrackingEvent("load", "impression", Boolean.valueOf(false), "");
          
          sendTrackingUrls(tracking.getAdjustedCupidTracking(loadTime), adId, "impression", Boolean.valueOf(true));
          addTrackingEvent("load", "impression", Boolean.valueOf(true), "");
        }
      }
    }
  }
  
  /**
   * The quartile, stop and error reports only append an event; writeAdJson later drops any event
   * whose id does not match a parsed ad.
   */
  public final void reportFirstQuartile(int adId)
  {
    addAdEvent(adId, "ad1q", "");
  }
  
  public final void reportMidpoint(int adId)
  {
    addAdEvent(adId, "admid", "");
  }
  
  public final void reportThirdQuartile(int adId)
  {
    addAdEvent(adId, "ad3q", "");
  }
  
  public final void reportAdStop(int adId)
  {
    addAdEvent(adId, "adstop", "");
  }
  
  public final void reportAdError(int adId)
  {
    addAdEvent(adId, "aderror", "");
  }
  
  /**
   * Returns a longer string than the sdkVersion value "2.1" written into pingbacks.
   */
  public static String getVersion()
  {
    return "2.1_003";
  }

  
  /**
   * Maps each parsed model slot to the public AdSlot type, giving it its list position and
   * duration. Always returns a new list, which is empty when there is no response or no slots.
   */
  public final List<com.velreren.ads.AdSlot> getSlots()
  {
    ArrayList result;
    if (response == null)
    {
      result = new ArrayList();
    }
    else
    {
      List slots = response.getSlots();
      if (slots != null)
      {
        result = new ArrayList();
        for (int i = 0; i < slots.size(); i++)
        {
          AdSlot slot = ((AdSlot)slots.get(i));
          slot.getType();
          slot.getStartTime();
          int duration = slot.getDuration();
          slot.getAdZoneId();
          slot.getSlotExtras();
          
          result.add(new com.velreren.ads.AdSlot(i, duration));
        }
      }
      else
      {
        result = new ArrayList();
      }
    }
    return result;
  }
  
  /**
   * Gives each ad the id slotIndex * 1000 + i, so the third ad of slot 1 gets 1002. Ids decode
   * back correctly only while a slot has fewer than 1000 ads. An out-of-range slot or missing ads
   * gives an empty list.
   */
  public final List<AdItemInfo> getAdItems(int slotIndex)
  {
    ArrayList result;
    if (response == null)
    {
      result = new ArrayList();
    }
    else
    {
      List slots = response.getSlots();
      if ((slots != null) && (slotIndex < slots.size()))
      {
        List ads = ((AdSlot)slots.get(slotIndex)).getAds();
        if (ads != null)
        {
          result = new ArrayList();
          for (int i = 0; i < ads.size(); i++)
          {
            AdItem adItem = (AdItem)ads.get(i);
            int duration = adItem.getDuration();
            adItem.getClickThroughUrl();
            adItem.getCreativeType();
            adItem.getCreativeObject();
            String creativeUrl = adItem.getCreativeUrl();
            adItem.getAdExtras();
            
            result.add(new AdItemInfo(slotIndex * 1000 + i, duration, creativeUrl));
            adItem.getDuration();
          }
        }
        else
        {
          result = new ArrayList();
        }
      }
      else
      {
        result = new ArrayList();
      }
    }
    return result;
  }
  
  /**
   * The JSON is built on the calling thread and URL-encoded because the post sends it as a form
   * value. The finally block empties the buffers even when building fails, so those events are
   * lost rather than resent.
   */
  public final void sendPingbacks()
  {
    try
    {
      String json = buildRequestJson();
      PingbackPostTask postTask = new PingbackPostTask();
      postTask.execute(new String[] { URLEncoder.encode(json, "UTF-8") });
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    finally
    {
      clearEvents();
    }
  }
  
  /**
   * Synchronized so UrlPingTask threads cannot add tracking events while the lists are being
   * serialized.
   */
  private synchronized String buildRequestJson()
    throws JSONException
  {
    JSONStringer stringer = new JSONStringer();
    stringer.object();
    if (uuid != null) {
      stringer.key("uuid").value(uuid);
    }
    // Local device time in the default locale, with no zone in the string.
    String sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    stringer.key("sendTime").value(sendTime);
    if (userId != null) {
      stringer.key("userId").value(userId);
    }
    if (playerId != null) {
      stringer.key("playerId").value(playerId);
    }
    if (albumId != null) {
      stringer.key("albumId").value(albumId);
    }
    if (appVersion != null) {
      stringer.key("appVersion").value(appVersion);
    }
    if (udid != null) {
      stringer.key("udid").value(udid);
    }
    stringer.key("sdkVersion").value("2.1");
    if (tvId != null) {
      stringer.key("tvId").value(tvId);
    }
    if (vId != null) {
      stringer.key("vId").value(vId);
    }
    if (channelId != null) {
      stringer.key("channelId").value(channelId);
    }
    if (videoEventId != null) {
      stringer.key("videoEventId").value(videoEventId);
    }
    stringer.key("mixer").array();
    for (NamePair mixerEvent : mixerEvents)
    {
      stringer.object();
      stringer.key("act").value(mixerEvent.getFirst());
      stringer.key("code").value(mixerEvent.getSecond());
      stringer.endObject();
    }
    stringer.endArray();
    // Without a parsed response the body holds only the header fields and the mixer array;
    // adInventory, ad and tracking are omitted.
    if (response != null)
    {
      stringer.key("adInventory");
      stringer.array();
      List<AdSlot> slots = response.getSlots();
      if (slots != null) {
        for (int i = 0; i < slots.size(); i++)
        {
          stringer.object();
          AdSlot slot = slots.get(i);
          stringer.key("slotType").value(slot.getType());
          stringer.key("slotStartTime").value(slot.getStartTime());
          stringer.key("duration").value(slot.getDuration());
          stringer.key("ads").array();
          List<AdItem> ads = slot.getAds();
          if (ads != null) {
            for (int k = 0; k < ads.size(); k++)
            {
              stringer.object();
              AdItem adItem = ads.get(k);
              stringer.key("adOrder").value(adItem.getOrder());
              stringer.key("orderItemId").value(adItem.getOrderItemId());
              stringer.key("duration").value(adItem.getDuration());
              // An ad counts as clickable only when its click-through URL is present and
              // non-empty.
              boolean clickable = (adItem.getClickThroughUrl() != null) && (adItem.getClickThroughUrl().length() > 0);
              stringer.key("clickable").value(clickable);
              
              AdTracking tracking = adItem.getClickTracking();
              stringer.key("clickThirdPartyTrackable").value((tracking != null) && (tracking.hasThirdPartyTracking()));
              stringer.key("clickCupidTrackable").value((tracking != null) && (tracking.hasCupidTracking()));
              
              tracking = adItem.getImpressionTracking();
              stringer.key("impressionThirdPartyTrackable").value((tracking != null) && (tracking.hasThirdPartyTracking()));
              stringer.key("impressionCupidTrackable").value((tracking != null) && (tracking.hasCupidTracking()));
              
              stringer.endObject();
            }
          }
          stringer.endArray();
          stringer.endObject();
        }
      }
      stringer.endArray();
      
      stringer.key("ad").array();
      // Progress events come first, then the impression map, whose order a HashMap does not
      // define.
      for (AdTriple adEvent : adEvents) {
        writeAdJson(slots, stringer, adEvent);
      }
      for (Map.Entry<String, AdTriple> entry : impressionEvents.entrySet())
      {
        writeAdJson(slots, stringer, entry.getValue());
      }
      stringer.endArray();
      
      stringer.key("tracking").array();
      for (LabeledValue trackingEvent : trackingEvents)
      {
        stringer.object();
        stringer.key("act").value(trackingEvent.getFirst());
        stringer.key("code").value(trackingEvent.getThird());
        stringer.key("type").value(trackingEvent.getSecond());
        // Written as 1 or 0 rather than a JSON boolean.
        stringer.key("isCupid").value(trackingEvent.getFlag().booleanValue() ? 1 : 0);
        stringer.endObject();
      }
      stringer.endArray();
    }
    stringer.endObject();
    
    return stringer.toString();
  }
  
  /**
   * Silently writes nothing for an event whose id points past the slots or the slot's ads. Both
   * strings are formatted in the default locale.
   */
  private static void writeAdJson(List<AdSlot> slots, JSONStringer stringer, AdTriple adEvent)
    throws JSONException
  {
    int i = adEvent.getTypeId() / 1000;
    int j = adEvent.getTypeId() % 1000;
    if ((slots != null) && (i < slots.size()))
    {
      AdSlot slot = (AdSlot)slots.get(i);
      List ads = slot.getAds();
      if ((ads != null) && (j < ads.size()))
      {
        AdItem adItem = (AdItem)ads.get(j);
        stringer.object();
        stringer.key("slotType").value(slot.getType());
        stringer.key("slotStartTime").value(slot.getStartTime());
        stringer.key("adOrder").value(adItem.getOrder());
        stringer.key("act").value(adEvent.getLabel());
        stringer.key("code").value(adEvent.getValue());
        stringer.key("orderItemId").value(adItem.getOrderItemId());
        stringer.key("impressionId").value(adItem.getImpressionId());
        // For the third of four ads, 15 long in a 60-long slot, this gives "3/4;15/60".
        String str = String.format(Locale.getDefault(), "%d/%d;%d/%d", new Object[] {
          Integer.valueOf(j + 1), Integer.valueOf(ads.size()), Integer.valueOf(adItem.getDuration()), Integer.valueOf(slot.getDuration()) });
        
        stringer.key("data").value(str);
        // For slot type 2 this gives "2:n1;", with the count fixed at 1.
        str = String.format(Locale.getDefault(), "%d:n%d;", new Object[] {
          Integer.valueOf(slot.getType()), Integer.valueOf(1) });
        
        stringer.key("adStrategy").value(str);
        stringer.endObject();
      }
    }
  }
  
  /**
   * Synchronized with buildRequestJson and clearEvents so the caller's thread and background tasks
   * never change the lists at the same time.
   */
  private synchronized void addAdEvent(int adId, String act, String code)
  {
    AdTriple adEvent = new AdTriple(adId, act, code);
    adEvents.add(adEvent);
  }
  
  private synchronized void addMixerEvent(String act, String code)
  {
    NamePair mixerEvent = new NamePair(act, code);
    mixerEvents.add(mixerEvent);
  }
  
  /**
   * Called from UrlPingTask background threads as well as from reportImpression.
   */
  private synchronized void addTrackingEvent(String act, String type, Boolean isCupid, String code)
  {
    LabeledValue trackingEvent = new LabeledValue(act, type, isCupid, code);
    trackingEvents.add(trackingEvent);
  }
  
  /**
   * Each non-empty URL gets its own task, because an AsyncTask can run only once. The id, type and
   * flag travel as strings that trackUrl parses back.
   */
  private void sendTrackingUrls(List<String> urls, int adId, String type, Boolean isCupid)
  {
    if (urls == null) {
      return;
    }
    for (int i = 0; i < urls.size(); i++) {
      if (((String)urls.get(i)).length() != 0)
      {
        UrlPingTask pingTask = new UrlPingTask();
        pingTask.execute(new String[] { urls.get(i), String.valueOf(adId), String.valueOf(type),
          String.valueOf(isCupid) });
      }
    }
  }
  
  /**
   * The null checks are only defensive, since the constructor creates all four collections.
   */
  private synchronized void clearEvents()
  {
    if (impressionEvents != null) {
      impressionEvents.clear();
    }
    if (adEvents != null) {
      adEvents.clear();
    }
    if (mixerEvents != null) {
      mixerEvents.clear();
    }
    if (trackingEvents != null) {
      trackingEvents.clear();
    }
  }
  
  /**
   * A static nested task, so it reaches no tracker state except the static domain.
   */
  static final class PingbackPostTask
    extends AsyncTask
  {
    private PingbackPostTask() {}
    
    @Override
    protected final Object doInBackground(Object... params)
    {
      return postPingback((String[])params);
    }
    /**
     * An empty or missing body returns without any network call. The client uses 60-second connect
     * and read timeouts. Any failure is only logged, and the HTTP status is never checked.
     */
    private static Void postPingback(String... params)
    {
      String body;
      if (params.length == 0) {
        return null;
      }
      body = params[0];
      if ((body == null) || (body.equals(""))) {
        return null;
      }
      BasicHttpParams httpParams = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
      HttpConnectionParams.setSoTimeout(httpParams, 60000);
      DefaultHttpClient client = new DefaultHttpClient(httpParams);
      try
      {
        // The same AlbumHolder.rewriteHost step is applied to tracking URLs in trackUrl.
        HttpPost post = new HttpPost(AlbumHolder.rewriteHost("http://msg2.video." + AdTracker.domain + "/adPingBacks"));
        
        // The body was URL-encoded in sendPingbacks, so it can be used directly as the form value.
        StringEntity entity = new StringEntity("adPingBacks=" + body);
        post.addHeader("content-type", "application/x-www-form-urlencoded");
        post.setHeader("User-Agent", Build.MODEL);
        post.setEntity(entity);
        client.execute(post);
      }
      catch (Exception e)
      {
        Log.e("adsClient", "send pingback error", e);
      }
      return null;
    }
  }
  
  /**
   * An inner class so its results can go to the enclosing tracker's tracking buffer through
   * addTrackingEvent.
   */
  final class UrlPingTask
    extends AsyncTask
  {
    /**
     * Per-task budget of three attempts; the loop below spends it.
     */
    private int retriesLeft = 3;
    
    private UrlPingTask() {}
    
    @Override
    protected final Object doInBackground(Object... params)
    {
      return trackUrl((String[])params);
    }
    /** Expects: url, ad id, tracking type, cupid flag. */
    private Void trackUrl(String... params)
    {
      String type;
      Boolean isCupid;
      // Calls with fewer than four parameters are dropped without recording anything.
      if (params.length < 4) {
        return null;
      }
      try
      {
        type = params[2];
        isCupid = Boolean.valueOf(Boolean.parseBoolean(params[3]));
      }
      catch (Exception e)
      {
        return null;
      }
      String url = params[0];
      URI uri;
      try
      {
        // A URL that cannot be parsed records error/InvalidURL and makes no request.
        uri = new URI(AlbumHolder.rewriteHost(url));
      }
      catch (URISyntaxException e)
      {
        addTrackingEvent("error", type, isCupid, "InvalidURL");
        return null;
      }
      String host = uri.getHost();
      // A URI without a host, such as a relative path, also records InvalidURL and then returns.
      if (host == null) {
        addTrackingEvent("error", type, isCupid, "InvalidURL");
      } else {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        // Redirects are not followed, so a 3xx reply is recorded below as success with its own
        // status code.
        HttpClientParams.setRedirecting(httpParams, false);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        // The post-decrement leaves 2, 1 and 0 inside the body across the three passes, so a
        // failure is recorded only when the third attempt fails. An earlier success ends the loop
        // with no failure event.
        while (retriesLeft-- > 0) {
          try
          {
            HttpGet get = new HttpGet(uri);
            get.setHeader("Host", host);
            get.setHeader("User-Agent", Build.MODEL);
            
            StatusLine statusLine = client.execute(get).getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Only 500 and 404 are retried; every other status, including other 4xx and 5xx codes,
            // is recorded as success with that code.
            if ((statusLine.getStatusCode() == 500) || (statusLine.getStatusCode() == 404))
            {
              if (retriesLeft == 0) {
                addTrackingEvent("httperror", type, isCupid, "104404");
              }
            }
            else
            {
              addTrackingEvent("success", type, isCupid, String.valueOf(statusCode));
              break;
            }
          }
          catch (ConnectTimeoutException e)
          {
            // Connect and read timeouts both record the same timeout event once the retries run
            // out.
            if (retriesLeft == 0) {
              addTrackingEvent("timeout", type, isCupid, "104502");
            }
          }
          catch (SocketTimeoutException e)
          {
            if (retriesLeft == 0) {
              addTrackingEvent("timeout", type, isCupid, "104502");
            }
          }
          catch (Exception e)
          {
            // Any other failure, such as an I/O error, is recorded as error/other after the last
            // attempt.
            if (retriesLeft == 0) {
              addTrackingEvent("error", type, isCupid, "other");
            }
          }
        }
      }
      return null;
    }
  }
}
