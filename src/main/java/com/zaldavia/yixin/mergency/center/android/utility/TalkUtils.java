/*
 * Turns single-chat and group-chat pushes into typed received messages by choosing a builder from
 * the mime. It also supplies the helpers the send and receive paths rely on: serial numbers,
 * target files for downloads, file names, sizes and mimes, comma-separated uid lists and emoji
 * rendering. Every download target goes through createFile, so a repeated name yields a fresh
 * empty file instead of reusing an existing one. An emoji alias matched by FACE_PATTERN is looked
 * up by position in EmojiRes.EMOJI_ALIAS, and that same index picks the drawable in
 * EmojiRes.SMALL_EMOJI_IDS, so the two arrays must stay in the same order. All static state is
 * read-only apart from the shared Random.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.webkit.MimeTypeMap;

import com.zaldavia.yixin.mergency.center.android.entity.BaseTalkMsg;
import com.zaldavia.yixin.mergency.center.android.entity.Constants;
import com.zaldavia.yixin.mergency.center.android.entity.TalkConstants;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfAudio;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfFile;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfImage;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfLink;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfSOS;
import com.zaldavia.yixin.mergency.center.android.entity.TalkMsgOfText;
import com.zaldavia.yixin.mergency.center.android.push.message.MMG;
import com.zaldavia.yixin.mergency.center.android.push.message.MMS;
import com.zaldavia.yixin.mergency.center.android.ui.talk.EmojiRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 即聊工具: builds received messages from MMS/MMG pushes, names the files attachments are
 * downloaded to, reads file names, sizes and mime types, joins and splits comma-separated uid
 * lists, and renders the emoji aliases ("~:xx~") found in message text.
 */
public class TalkUtils {
	private static final String TAG = TalkUtils.class.getSimpleName();
	/** An emoji alias in message text: "~:" plus two characters plus "~". */
	private static final Pattern FACE_PATTERN = Pattern.compile("~:.{2}~");
	/** Text that stands for an emoji where no image can be shown. */
	private static final String FACE_ALIAS = "[表情]";
	/**
	 * Shared by all callers; java.util.Random is thread-safe, so concurrent serial numbers need no
	 * locking.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * A new message serial number: uid, current time in ms and three random digits, for example
	 * "421700000000123045". Digits only, so it never holds the "," that list queries split on.
	 */
	public static String createMsgSerialNum(long uid) {
		// %03d pads the random part to a fixed three digits, for example 45 becomes "045". The uid
		// and time parts are not padded.
		return String.format(Locale.US, "%d%d%03d", uid, System.currentTimeMillis(),
				RANDOM.nextInt(1000));
	}

	/**
	 * The message for a single-chat push; its talk id is the sender's uid. Null when the push
	 * lacks a field the message type needs.
	 */
	public static BaseTalkMsg buildReceivedMsg(MMS mms) {
		// In a single chat the conversation is keyed by the other person, so senderUid serves both
		// as the talk id (as text) and as the sender.
		return buildReceivedMsg(String.valueOf(mms.senderUid), mms.msgSerialNum, mms.senderUid,
				mms.mime, mms.content, mms.fileName, mms.fileSize, mms.duration, mms.time);
	}

	/**
	 * The message for a group-chat push; its talk id is the group id and it is marked as a group
	 * message. Null when the push lacks a field the message type needs.
	 */
	public static BaseTalkMsg buildReceivedMsg(MMG mmg) {
		// In a group chat the talk id is the group, while senderUid still names the member who
		// wrote the message.
		BaseTalkMsg msgObj = buildReceivedMsg(mmg.groupId, mmg.msgSerialNum, mmg.senderUid,
				mmg.mime, mmg.content, mmg.fileName, mmg.fileSize, mmg.duration, mmg.time);
		// A push with no mime yields null, which is passed back unchanged; only a built message is
		// marked as a group message.
		if (msgObj != null) {
			msgObj.isGroup = true;
		}
		return msgObj;
	}

	private static BaseTalkMsg buildReceivedMsg(String talkId, String serialNum, long senderUid,
			String mime, String content, String fileName, long fileSize, long duration, long time) {
		// Without a mime there is no type to choose, so callers get null and must skip the push.
		if (TextUtils.isEmpty(mime)) {
			return null;
		}
		// Exact matches are tested before the substring tests below. A mime that is none of these
		// three and contains neither "image" nor "audio" falls through to a plain file message, so
		// an unknown mime still shows as an attachment.
		if (mime.equals(TalkConstants.MMS_MIME_TEXT)) {
			return TalkMsgOfText.buildReceiveTextMsg(talkId, serialNum, senderUid, content, time);
		} else if (mime.equals(TalkConstants.MMS_MIME_LINKTOUCH)) {
			return TalkMsgOfLink.buildReceiveLinkMsg(talkId, serialNum, senderUid, content, time);
		} else if (mime.equals(TalkConstants.MMS_MIME_NEARBY_SOS)) {
			return TalkMsgOfSOS.buildReceiveSOSMsg(talkId, serialNum, senderUid, content, time);
		} else if (mime.contains("image")) {
			return TalkMsgOfImage.buildReceiveImageMsg(talkId, serialNum, senderUid, mime, fileName,
					fileSize, time);
		} else if (mime.contains("audio")) {
			return TalkMsgOfAudio.buildReceiveAudioMsg(talkId, serialNum, senderUid, mime, fileName,
					fileSize, duration, time);
		} else {
			return TalkMsgOfFile.buildReceiveFileMsg(talkId, serialNum, senderUid, mime, fileName,
					fileSize, time);
		}
	}

	/**
	 * The part of path after its last "/".
	 */
	public static String getFileName(String path) {
		// With no "/" in the path, lastIndexOf gives -1 and the whole path is returned. A path
		// ending in "/" gives "", and a null path throws.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Size in bytes of the file at path; 0 for an empty path or a missing file.
	 */
	public static long getFileSize(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		// File.length() gives 0 for a file that does not exist, so no separate existence check is
		// needed.
		return new File(path).length();
	}

	/**
	 * Mime of a file about to be sent, from its extension; type is the send type
	 * (TalkConstants.MMS_TYPE_SEND_IMAGE or MMS_TYPE_SEND_AUDIO, anything else is an attachment).
	 */
	public static String getFileMime(String path, int type) {
		// The extension is already lower case, so "PNG" and "png" both match below.
		String ext = getExtension(path);
		if (type == TalkConstants.MMS_TYPE_SEND_IMAGE) {
			if ("png".equals(ext)) {
				return TalkConstants.MMS_MIME_IMAGE_PNG;
			} else if ("jpg".equals(ext)) {
				return TalkConstants.MMS_MIME_IMAGE_JPG;
			}
			// Any other image extension, such as "jpeg", "gif" or none at all, is sent as JPEG.
			return TalkConstants.MMS_MIME_IMAGE_JPEG;
		} else if (type == TalkConstants.MMS_TYPE_SEND_AUDIO) {
			if ("mp3".equals(ext)) {
				return TalkConstants.MMS_MIME_AUDIO_MP3;
			} else if ("3gp".equals(ext)) {
				// This mime is a literal; the others come from TalkConstants.
				return "audio/3gpp";
			}
			// Anything other than mp3 or 3gp, for example "amr" or no extension, is sent as AMR.
			return TalkConstants.MMS_MIME_AUDIO_AMR;
		}
		return TalkConstants.MMS_MIME_ATTACHMENT;
	}

	/**
	 * A new empty file in the image folder to download a received image (or, with isThumb, its
	 * thumbnail) into. Thumbnails get a "thumb_" prefix so they never share a path with the full
	 * image. Null if the file cannot be created.
	 */
	public static File getImageFile(String fileName, boolean isThumb) {
		return createFile(Constants.IMAGE_PATH, (isThumb ? "thumb_" : "") + fileName);
	}

	/**
	 * A new empty file in the audio folder to download a received voice message into; null if it
	 * cannot be created.
	 */
	public static File getAudioFile(String fileName) {
		return createFile(Constants.AUDIO_PATH, fileName);
	}

	/**
	 * A new empty file in the download folder to download a received attachment into; null if it
	 * cannot be created.
	 */
	public static File getFile(String fileName) {
		return createFile(Constants.DOWNLOAD_PATH, fileName);
	}

	/**
	 * Splits a comma-separated uid list such as "7,9" (the form group_concat gives). Always a new
	 * modifiable list, empty for null or empty text.
	 */
	public static List<Long> splitUids(String uids) {
		List<Long> result = new ArrayList<Long>();
		// split has already trimmed the items, so " 7, 9 " gives [7, 9]. A non-numeric item such
		// as in "7,x" makes Long.valueOf throw NumberFormatException.
		for (String uid : split(uids)) {
			result.add(Long.valueOf(uid));
		}
		return result;
	}

	/**
	 * Joins uids with "," and no spaces, for example "7,9", so the text can go into an SQL IN(...)
	 * or a request parameter.
	 */
	public static String joinUids(Collection<Long> uids) {
		// An empty collection gives an empty string, and null elements appear as "null".
		return TextUtils.join(",", uids);
	}

	/**
	 * Splits comma-separated text, trimming each item and dropping empty ones. Always a new
	 * modifiable list, empty for null or empty text.
	 */
	public static List<String> split(String text) {
		List<String> result = new ArrayList<String>();
		if (TextUtils.isEmpty(text)) {
			return result;
		}
		// String.split drops trailing empty items by itself. Inner empty items, as in "7,,9", are
		// dropped by the length check below.
		for (String item : text.split(",")) {
			item = item.trim();
			if (item.length() > 0) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Message text for places that cannot show images, such as notifications: every emoji alias is
	 * replaced by "[表情]".
	 */
	public static CharSequence parseMsgFaceToAlias(Context context, String content) {
		// Null content gives "" rather than null, so the result can be set as text directly.
		if (content == null) {
			return "";
		}
		// quoteReplacement makes replaceAll insert the alias literally, with no $ or \ group
		// handling. Every match is replaced, known emoji or not; for example "hi~:ab~" gives
		// "hi[表情]".
		return FACE_PATTERN.matcher(content).replaceAll(Matcher.quoteReplacement(FACE_ALIAS));
	}

	/**
	 * Message text with every known emoji alias from start on drawn as its small emoji image,
	 * sized to the font height of textSize. Unknown aliases stay as text.
	 */
	public static CharSequence parseMsgFace(Context context, String content, int start, float textSize) {
		if (content == null) {
			return null;
		}
		SpannableString result = new SpannableString(content);
		// Computed once, so every emoji becomes a square of the same height as a text line.
		int size = getFontHeight(textSize);
		Matcher m = FACE_PATTERN.matcher(content);
		// find(start) resets the matcher and searches from start. The length guard stops find
		// being called with a start beyond the text, where it would throw
		// IndexOutOfBoundsException.
		while (start < content.length() && m.find(start)) {
			// An unknown alias gets index -1 and stays as plain text.
			int index = indexOfAlias(m.group());
			if (index >= 0) {
				Drawable d = context.getResources().getDrawable(EmojiRes.SMALL_EMOJI_IDS[index]);
				// ImageSpan draws the drawable within its bounds, which start out empty; without
				// setBounds the emoji would take no space.
				d.setBounds(0, 0, size, size);
				result.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Searching again from the end of this match visits each alias once; matches never
			// overlap.
			start = m.end();
		}
		return result;
	}

	/**
	 * Height in pixels of a line of text at textSize pixels.
	 */
	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative and descent positive, so their difference is the full line height.
		// For example, ascent -28.0 and descent 7.4 give ceil(35.4) = 36.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Mime for a file extension given with its dot, for example ".pdf"; null when unknown.
	 */
	public static String getAttachmentMime(String extension) {
		// The leading dot is optional, and case is ignored: "pdf", ".pdf" and ".PDF" all look up
		// "pdf". A null extension throws.
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
	}

	/**
	 * Readable size, for example 512 gives "512B", 1536 gives "1.5KB" and 3145728 gives "3.0MB".
	 */
	public static String formatFileSize(long size) {
		// Bytes below 1024 are shown whole, so 1023 gives "1023B" and 1024 gives "1.0KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
		}
		// Sizes of 1 GB and up land here; for example 1610612736 gives "1.5GB".
		return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
	}

	private static int indexOfAlias(String alias) {
		// A linear search that returns the first index whose alias equals the matched text
		// exactly.
		for (int i = 0; i < EmojiRes.EMOJI_ALIAS.length; i++) {
			if (EmojiRes.EMOJI_ALIAS[i].equals(alias)) {
				return i;
			}
		}
		return -1;
	}

	/** Lower-case extension of path without the dot, "" if none. */
	private static String getExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// Testing dot > 0 rather than >= 0 treats a leading dot as part of the name, so ".nomedia"
		// has no extension, while "a.PNG" gives "png".
		return dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
	}

	/**
	 * Creates an empty file named name in dir (creating dir as needed). The name is taken without
	 * any folder part the sender put in it, and if a file of that name already exists the current
	 * time is put in front, so each download gets its own file.
	 */
	private static File createFile(String dir, String name) {
		// Only the part after the last "/" is kept, so "a/b.jpg" becomes "b.jpg"; null is treated
		// as "".
		name = getFileName(name == null ? "" : name);
		File file = new File(dir, name);
		if (file.exists()) {
			// The current time in milliseconds and "_" are put in front of the name, once. If that
			// name exists as well, createNewFile below returns false and the method gives null.
			file = new File(dir, System.currentTimeMillis() + "_" + name);
		}
		try {
			// The result of mkdirs is not checked. If the folder is still missing, createNewFile
			// throws IOException, which is logged and leads to null.
			file.getParentFile().mkdirs();
			// createNewFile is false when the file has meanwhile appeared, so two concurrent
			// callers never both get the same file.
			if (file.createNewFile()) {
				return file;
			}
		} catch (IOException e) {
			Print.w(TAG, "createFile -- error, info=" + e.getMessage());
		}
		return null;
	}
}
