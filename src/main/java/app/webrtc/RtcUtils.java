/*
 * Provides helpers for WebRTC signalling and for file cleanup. extractCandidates splits an SDP
 * string into a SessionDescription without candidates plus a list of its ICE candidates, tagging
 * each with the media section it appeared in. mergeCandidates goes the other way and writes
 * candidates back after the a=rtcp lines of an offer. deleteMatchingFiles removes, across a
 * directory tree, the files whose names contain a given fragment.
 */
package app.webrtc;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import com.vivo.remoteassistant.utils.LogUtil;

/**
 * a utility class to for RTC.
 *
 */
public class RtcUtils {
    private static final String TAG = "RTCUtils";


    /**
     * Returns false only for an empty argument, and true otherwise whatever the single deletes do.
     * Directories are searched recursively but never removed, even when their names match; e.g.
     * ("/logs", ".tmp") deletes /logs/a.tmp and /logs/x/b.tmp but keeps /logs/x.
     */
    public static boolean deleteMatchingFiles(String dirName, String fileNamePart) {
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileNamePart)) {
            return false;
        }

        File dirFile = new File(dirName);
        if (!dirFile.exists()) {
            return true;
        }

        // A path to a plain file is handled as a single file that may be deleted.
        if (!dirFile.isDirectory()) {
            if (dirFile.getName().contains(fileNamePart)) {
                dirFile.delete();
            }
            return true;
        }

        File[] subFiles = dirFile.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            return true;
        }

        for (File file : subFiles) {
            if (file.isFile()) {
                if (file.getName().contains(fileNamePart)) {
                    file.delete();
                }
            } else {
                deleteMatchingFiles(file.getAbsolutePath(), fileNamePart);
            }
        }

        return true;
    }

    /**
     * extracts candidates and return a new offer sdp and candidates set;
     * @param sdp
     * @param type
     * @return The offer sdp and candidates set
     */
    public static Pair<SessionDescription,List<IceCandidate> > extractCandidates(String sdp, SessionDescription.Type type) {
        //候选者的解析
        List<IceCandidate> remoteIceCandidates = new LinkedList<IceCandidate>();
        // In this alternation, media lines switch the current section and candidate lines are
        // captured without the a= prefix and the CRLF; a candidate line must end in \r\n to match.
        String regex = "m=audio|m=video|a=(candidate.*)\\r\\n";
        Pattern cd_p = Pattern.compile(regex);
        Matcher cd_matcher = cd_p.matcher(sdp);

        // Candidates before any m= line get the mid "none"; each other candidate takes the latest
        // m=audio or m=video seen. E.g. "m=audio ...\r\na=candidate:1 1 udp ...\r\n" yields
        // IceCandidate("audio", 0, "candidate:1 1 udp ...").
        String MediaId = "none";
        while (cd_matcher.find()) {
            if (cd_matcher.group(0).equals("m=audio")) {
                MediaId = "audio";
            } else if (cd_matcher.group(0).equals("m=video")){
                MediaId = "video";
            } else {
                // The m-line index is always 0, so only the mid tells the sections apart.
                remoteIceCandidates.add(new IceCandidate(MediaId, 0,cd_matcher.group(1)));
            }
        }
        LogUtil.logInfo(TAG,"extractCandidates remoteIceCandidates:" + remoteIceCandidates);

        // The same candidate lines are removed from the SDP, so each candidate appears only in the
        // returned list and not in the description.
        SessionDescription newOfferSdp = new SessionDescription(type, sdp.replaceAll("a=candidate.*?\\r\\n", ""));
        return new Pair<>(newOfferSdp, remoteIceCandidates);
    }

    /**
     * Returns an empty string for a null offer.
     */
    public static String mergeCandidates(SessionDescription offersdp,List<IceCandidate> iceCandidates) {
        LogUtil.logInfo(TAG, "generateSipSdp merger offersdp and iceCandidates,offerSdp.");

        // It is a StringBuffer because that is what the Matcher.appendReplacement call below
        // takes.
        StringBuffer sb = new StringBuffer();

        if (offersdp == null) {
            return sb.toString();
        }

        String  audioCandidates = "", videoCandidates = "";
        // Candidates are grouped by sdpMid, with both audio/video and sdparta_0/sdparta_1 ids
        // accepted; any other mid is left out. Each becomes an "a=..." line that ends in CRLF.
        for (IceCandidate item : iceCandidates) {
            if (item.sdpMid.equals("audio") || item.sdpMid.equals("sdparta_0")) {
                audioCandidates = audioCandidates + "a=" + item.sdp + "\r\n";
            }

            if (item.sdpMid.equals("video") || item.sdpMid.equals("sdparta_1")) {
                videoCandidates = videoCandidates + "a=" + item.sdp + "\r\n";
            }
        }

        String regex = "(a=rtcp:.*?\\r\\n)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(offersdp.description);
        int i = 0;
        // The first a=rtcp line gets the audio block right after it, and every later one gets the
        // video block; e.g. with two rtcp lines, audio candidates follow the first and video
        // candidates the second. An offer without any a=rtcp line comes back unchanged.
        while (matcher.find()) {
            if (i == 0) {
                matcher.appendReplacement(sb, "$1" + audioCandidates);
            } else {
                matcher.appendReplacement(sb, "$1" + videoCandidates);
            }
            i++;
        }

        // Copies the rest of the SDP after the last match.
        matcher.appendTail(sb);

        return sb.toString();
    }
}
