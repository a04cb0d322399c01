/*
 * Fetches pre-roll ad descriptions from two ad servers and sends ad tracking requests. getAdInfo
 * reads an XML response with XPath. getSmrAdInfo posts device details as JSON and maps the
 * returned bean. Both build an AdInfo and hand it to the caller's AccessCallback, and a parsing
 * failure reaches that callback's onError just as a network error does. sendAdLog and sendUrl
 * issue GET requests and pass the response straight to the caller's callback.
 */
package net.daum.android.tvpot.player.access;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.JsonObject;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.access.base.BaseAccess;
import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.model.SmrAdBean;
import net.daum.android.tvpot.player.model.api.AdInfo;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.player.utils.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdAccess extends BaseAccess{

	public static void getAdInfo(
			Context context,
			String secid,
			final AccessCallback<AdInfo> callback) throws Exception{
		
		String url = String.format("http://ads.player.example/imp?slotid=%s", secid);
		
		requestGetForXml(context, url, new AccessCallback<Document>(){

			@Override
			public void onSuccess(Document data) {
				try{
					XPath xpath = XPathFactory.newInstance().newXPath();
					
					// Each lookup takes the first matching element anywhere in the document
					// ("//"), so nesting depth does not matter; a missing element yields null
					// rather than an exception.
					Node vidNode = (Node) xpath.evaluate("//vid", data, XPathConstants.NODE);
					Node vidUrlNode = (Node) xpath.evaluate("//vidMUrl", data, XPathConstants.NODE);
					Node clickUrlNode = (Node) xpath.evaluate("//clickUrl", data, XPathConstants.NODE);
					Node skipUrlNode = (Node) xpath.evaluate("//skipUrl", data, XPathConstants.NODE);
					
					// All four single-valued fields are required; if any is absent the exception
					// is caught below and reported through onError, so the caller never receives a
					// partial AdInfo.
					if (vidNode == null 
							|| vidUrlNode == null
							|| clickUrlNode == null
							|| skipUrlNode == null){
						throw new Exception("invalid ad data");
					}
					
					String vid = vidNode.getTextContent();
					String vidUrl = vidUrlNode.getTextContent();
					String clickUrl = clickUrlNode.getTextContent();
					String skipUrl = skipUrlNode.getTextContent();
					
					// Play tracking URLs are optional: an empty node list leaves every slot of the
					// array null.
					NodeList playUrlNodeList = (NodeList) xpath.evaluate("//playUrl/url", data, XPathConstants.NODESET);
					
					AdInfo adInfo = new AdInfo();
					adInfo.setVid(vid);
					adInfo.setVidUrl(vidUrl);
					adInfo.setClickUrl(clickUrl);
					adInfo.setSkipUrl(skipUrl);
					adInfo.setProvider(AdInfo.Provider.MIDAS);
					
					// Slots are filled in document order, so index 0 holds the first url element
					// under playUrl.
					String playUrl[] = new String[3];
					for(int index = 0; index < playUrlNodeList.getLength(); index++){
						playUrl[index] = playUrlNodeList.item(index).getTextContent();
					}
					
					adInfo.setPlayUrl(playUrl);
					
					callback.onSuccess(adInfo);
					
				}catch(Exception e){
					// Routes parse failures through this callback's onError, which forwards to the
					// caller, so the caller handles them the same way as request failures.
					onError(e);
				}
			}

			@Override
			public void onError(Exception e) {
				callback.onError(e);	
			}
			
		});
		
	}
	
	public static void getSmrAdInfo(
			Context context,
			String token,
			final AccessCallback<AdInfo> callback) throws Exception{
		
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        
		String url = String.format("http://ad.smartmediarep.com/NetInsight/%s", token);

		JsonObject paramObject = new JsonObject();
		
		// A failure while filling the body is only logged; the request is still sent with the
		// properties added before it.
		try{
			paramObject.addProperty("device_id", "android_id");
			paramObject.addProperty("device_model", Build.DEVICE);
			paramObject.addProperty("device_os", "ANDROID " + Build.VERSION.SDK_INT);
			paramObject.addProperty("device_width", dm.widthPixels);
			paramObject.addProperty("device_height", dm.heightPixels);
			paramObject.addProperty("device_dpi", dm.density);
			paramObject.addProperty("agent", System.getProperty("http.agent"));
		}catch(Exception e){
			PlayerLog.e(e);
		}
		
		requestPostForJson(context, url, paramObject, SmrAdBean.class, new AccessCallback<SmrAdBean>(){

			@Override
			public void onSuccess(SmrAdBean data) {
				
				try{
					
					AdInfo adInfo = new AdInfo();
					
					// When the response holds no ads, the caller still gets onSuccess, with an
					// AdInfo on which none of the setters below were called.
					if(data.getAds().size()>0){
						SmrAdBean.Ads ads = data.getAds().get(0);
						
						adInfo.setVidUrl(ads.getContent_url());
						adInfo.setVid("SMR");
						adInfo.setSecid("SMR");
						adInfo.setProvider(AdInfo.Provider.SMR);
						adInfo.setNonSkip(true);
						
						// The ad starts as non-skippable with skipTime equal to its duration, and
						// a non-blank numeric skip offset replaces both. Duration 15 with offset
						// "5" gives skipTime 5 and skippable; offset "abc" fails to parse, is
						// logged, and leaves skipTime 15 and non-skippable.
						int skipTime = ads.getDuration();
						try{
							if (StringUtils.isNotBlank(ads.getSkip().getOffset())){
								skipTime = Integer.parseInt(ads.getSkip().getOffset());
								adInfo.setNonSkip(false);
							}
						}catch(Exception e){
							PlayerLog.e(e);
						}
						
						adInfo.setSkipTime(skipTime);
						
						SmrAdBean.TrackingUrl trackingUrl = ads.getTracking_url();
						
						// Without tracking URLs, the click, skip and play URLs stay unset on the
						// AdInfo.
						if (trackingUrl != null){
							adInfo.setClickUrl(trackingUrl.getClick());
							adInfo.setSkipUrl(trackingUrl.getSkip());
							
							// Five beacons in playback order: start, first quartile, midpoint,
							// third quartile, complete.
							String playUrl[] = {
									trackingUrl.getStart(),
									trackingUrl.getFirstQuartile(),
									trackingUrl.getMid_point(),
									trackingUrl.getThirdQuartile(),
									trackingUrl.getComplete()
							};
							
							adInfo.setPlayUrl(playUrl);
						}
					}
					
					callback.onSuccess(adInfo);
					PlayerLog.d("TvpotPlayer", "smr ad on success");
				}catch(Exception e){
					PlayerLog.print(e);
					onError(e);
					PlayerLog.d("TvpotPlayer", "smr ad on error");
				}
			}

			@Override
			public void onError(Exception e) {
				PlayerLog.d("TvpotPlayer", "smr ad on error callback");
				callback.onError(e);
			}
			
		});
		
	}
	
	public enum AdType{
		start,
		complete,
		skip,
		click
	}
	
	public static void sendAdLog(
			Context context,
			AdType adType,
			String vid,
			String ownerid,
			int time,
			String adVid,
			String secid,
			String playLoc,
			AccessCallback<String> callback) throws Exception{
		
		// The AdType constant name fills the type parameter, and the app name from PlayerManager
		// fills emurl.
		String url = String.format("http://stats.player.example/Ads?adtype=pre&vid=%s&ownerid=%s&time=%s&advid=%s&secid=%s&type=%s&playloc=%s&emurl=%s",
				vid,
				ownerid,
				time,
				adVid,
				secid,
				adType,
				playLoc,
				PlayerManager.getInstance().getAppName());

		requestGet(context, url, callback);

	}
	
	public static void sendUrl(
			Context context,
			String url,
			AccessCallback<String> callback) throws Exception{
		
		requestGet(context, url, callback);

	}
	
}
