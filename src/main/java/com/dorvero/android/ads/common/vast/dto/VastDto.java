package com.dorvero.android.ads.common.vast.dto;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.util.Utility;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "VAST", strict = false)
public class VastDto {

    /**
     * Defaults to the empty string when the document has no Error element.
     */
    @Element(name = "Error", required = false)
    public String errorUrl = "";

    /**
     * Ad elements are read inline, without a wrapping list element.
     */
    @ElementList(inline = true, required = false)
    public List<VastAd> vastAds;

    private static int bitrateOf(MediaFiles file) {
        return file.bitrate == null ? 0 : Integer.parseInt(file.bitrate);
    }

    private MediaFiles pickLowestBitrate(MediaFiles files) {

        MediaFiles lowestBitrateMediaFile = files;

        // Walks the mp4 media files and keeps the one with the lower bitrate
        for (MediaFiles mediaFile : vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles) {
            if(mediaFile.url.contains(".mp4")) {
                // Keeps the smaller bitrate, so the result is the lowest-bitrate mp4 file, or the
                // passed-in file if none is lower.
                if (bitrateOf(lowestBitrateMediaFile) > bitrateOf(mediaFile)) {
                    lowestBitrateMediaFile = mediaFile;
                }
            }
        }



        Log.d("FIRST", "" + lowestBitrateMediaFile.bitrate);

        return lowestBitrateMediaFile;

    }

    public String getAdUrl(Context context) {

        String adUrl = "";

        // Any exception in the lookup, including a missing first entry or an unparseable bitrate,
        // ends here and returns the empty string.
        try {
            Utility.loadContextInfo(context);
            Utility.loadDeviceInfo(context);

            // Selecting media file
            if (vastAds == null || vastAds.get(0) == null || vastAds.get(0).inline == null || vastAds.get(0).inline.creatieves == null || vastAds.get(0).inline.creatieves.get(0) == null ||
                    vastAds.get(0).inline.creatieves.get(0).linear == null || vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles == null)
                return adUrl;

            // Starts from the first media file, so a first entry that is not mp4 can still win if
            // no mp4 file has a higher bitrate.
            MediaFiles largestMediaFile = vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles.get(0);
            for (MediaFiles mediaFile : vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles) {
                if (mediaFile.url.contains(".mp4")) {
                    // Bitrates are parsed as ints; a missing bitrate counts as 0, and a non-numeric
                    // bitrate throws and the method returns "".
                    if (bitrateOf(largestMediaFile) < bitrateOf(mediaFile)) {
                        largestMediaFile = mediaFile;
                    }
                }
            }

            Log.d("FIRST", "" + largestMediaFile.bitrate);

            // A file whose type mentions neither "video" nor "Video" is replaced by an empty file
            // with url "", which is then also the starting point for the low-bitrate pick.
            if (!largestMediaFile.type.contains("video") && !largestMediaFile.type.contains("Video")) {
                // Video not found
                largestMediaFile = new MediaFiles();
                largestMediaFile.url = "";
            }

            // This pass keeps the lowest mp4 bitrate; for example, with bitrates
            // 300, 800 and 1500 the first pick is 1500 and this one is 300.
            MediaFiles lowestBitrateMediaFile = pickLowestBitrate(largestMediaFile);

            Log.e("LOG VIDEO", "FIRST:"+largestMediaFile.bitrate+" Second:"+lowestBitrateMediaFile.bitrate);

            // Checking if network is Wifi (1) or not
            String networkFlag = Utility.getNetworkType(context);

            // A network type of "1" means Wifi; a non-numeric value throws and yields "".
            if (Integer.parseInt(networkFlag) == 1) {
                Log.e("vmax", "Connection:" + ((Integer.parseInt(networkFlag) == 1) ? "Wifi" : "2G") + new StringBuilder(" URL:").append(largestMediaFile.url).toString());
                adUrl = largestMediaFile.url; // Wifi: highest bitrate media
            } else {
                Log.e("vmax", "Connection:" + ((Integer.parseInt(networkFlag) == 1) ? "Wifi" : "2G") + new StringBuilder(" URL:").append(lowestBitrateMediaFile.url).toString());
                adUrl = lowestBitrateMediaFile.url; // Otherwise: lower bitrate media
            }

        } catch (Exception io) {
            return adUrl;
        }

        return adUrl;
    }

}
