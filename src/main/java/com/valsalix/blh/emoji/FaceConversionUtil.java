/*
 * Loads up to four emoji sets and turns bracketed tokens in text into inline image spans.
 * getFileData reads lines of the form "name.ext,[token]" through FileUtils, while getEmojiData
 * reads code point to drawable pairs from EmojiconHandler.sEmojisMap. Both first store `type` and
 * `pageSize` in shared fields, and the private get/set helpers route by that `type`, so one load
 * must finish before the next starts. Each load appends ChatEmoji entries to that set's flat list,
 * cuts the list into padded pages and appends the pages. getExpressionString replaces tokens using
 * emojiMap, which collects the token maps of every file-loaded set.
 */
package com.valsalix.blh.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseIntArray;

import com.valsalix.blh.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zyf.utils.FileUtils;
import org.zyf.utils.LogUtil;

public class FaceConversionUtil {

	public static final int TYPE_EMOJI_DEFAULT =  1;//默认表情
	public static final int TYPE_EMOJI_DEFAULT2 =  2;//第二个表情
	public static final int TYPE_EMOJI_DEFAULT3 =  3;//第3个表情
	public static final int TYPE_EMOJI_LEOPARD =  4;//豹子表情

	/*以下是本地表情解析bitmap对应表*/
	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * Chooses which of the four sets the private helpers read and write; getFileData, getEmojiData
	 * and setEmojiType overwrite it, so it always reflects the last of those calls.
	 */
	private int type = TYPE_EMOJI_DEFAULT;//表情类型标志
	/**
	 * Slots per page; getData pads every page up to this count and the page count divides by it,
	 * so it must be positive.
	 */
	private int pageSize = 9;//一页显示的个数

	/**
	 * Token to drawable name for every set loaded from a file, merged by putAll, so a token loaded
	 * later overwrites an earlier one with the same text.
	 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	private HashMap<String, String> emojiMapDefault = new HashMap<String, String>();
	private List<ChatEmoji> emojisDefault = new ArrayList<ChatEmoji>();
	/**
	 * Pages of the default set; setEmojiList only appends, so loading the same type twice adds a
	 * second run of pages.
	 */
	public List<List<ChatEmoji>> emojiListsDefault;

	private HashMap<String, String> emojiMap2 = new HashMap<String, String>();
	private List<ChatEmoji> emojis2 = new ArrayList<ChatEmoji>();
	public List<List<ChatEmoji>> emojiLists2;

	private HashMap<String, String> emojiMap3 = new HashMap<String, String>();
	private List<ChatEmoji> emojis3 = new ArrayList<ChatEmoji>();
	public List<List<ChatEmoji>> emojiLists3;

	private HashMap<String, String> emojiMapLeopard = new HashMap<String, String>();
	private List<ChatEmoji> emojisLeopard = new ArrayList<ChatEmoji>();
	public List<List<ChatEmoji>> emojiListsLeopard;

	private FaceConversionUtil() {
		emojiListsDefault = new ArrayList<List<ChatEmoji>>();
		emojiLists2 = new ArrayList<List<ChatEmoji>>();
		emojiLists3 = new ArrayList<List<ChatEmoji>>();
		emojiListsLeopard = new ArrayList<List<ChatEmoji>>();
	}

	/**
	 * Creates the single instance on the first call; every caller shares its maps and lists
	 * afterwards.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 解析出对应的表情
	 * 
	 * @param context
	 * @param str
	 *            传入的字符串
	 * @return
	 */
		public SpannableString getExpressionString(Context context, String str, int textSize) {
		// SpannableString对象
		SpannableString spannableString = new SpannableString(str);
		// 正则表达式比配字符串里面的表情
		String zhengze = "\\[[^\\]]+\\]";

		// 通过传入的正则表达式来生成一个pattern
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		// Any exception is logged and the string is still returned with whatever spans were
		// already set.
		try {
			dealExpression(context, spannableString, sinaPatten, 0, textSize);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	/**
	 * Covers the whole text with one image span, decoded from imgRes and scaled to 35x35 pixels;
	 * null or empty text returns null.
	 */
	public SpannableString addFace(Context context, int imgRes, String text) {
		SpannableString spannableString = null;
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				imgRes);
		bitmap = Bitmap.createScaledBitmap(bitmap, 35, 35, true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		spannableString = new SpannableString(text);
		spannableString.setSpan(imageSpan, 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws Exception
	 */
	private void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start,
			int textSize) throws Exception {
		// Spans only the first usable match at or after `start`, then recurses from that match's
		// end and breaks. For "[a]x[b]", it spans 0..3, then recurses with start 3, rescans from
		// 0, skips the match at 0 and spans 4..7.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// 跳过起始位置之前的匹配
			if (matcher.start() < start) {
				continue;
			}
			// Reads the merged map, so tokens from any file-loaded set are replaced, not only
			// those of the current `type`.
			String value = emojiMap.get(key);//本地表情
			if(TextUtils.isEmpty(value)){
				continue;
			}
			int resId = context.getResources().getIdentifier(value, "drawable",
					context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so the token stays plain
			// text.
			if(resId == 0){//未找到签符合条件
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resId);
			// Scales to a textSize by textSize pixel square so the image fits the text height.
			bitmap = Bitmap.createScaledBitmap(bitmap, textSize, textSize, true);
			// 通过图片资源id来得到bitmap，用一个ImageSpan来包装
			VerticalImageSpan imageSpan = new VerticalImageSpan(context, bitmap);
			// 计算该图片名字的长度，也就是要替换的字符串的长度
			int end = matcher.start() + key.length();
			// 将该图片替换字符串中规定的位置中
			spannableString.setSpan(imageSpan, matcher.start(), end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// When the match ends at the last character, nothing is left to scan.
			if (end < spannableString.length()) {
				// 如果整个字符串还未验证完，则继续。。
				dealExpression(context, spannableString, patten, end, textSize);
			}
			// The recursive call has already handled every later match, so this loop must stop
			// here.
			break;
		}
	}

	/**
	 * Stores type and pageSize before parsing; they stay in effect for later calls that route by
	 * type.
	 */
	public void getFileData(Context context,int type,int pageSize){//传入不同的表情文件，用于获取  不同的表情
		this.type = type;
		this.pageSize = pageSize;
		List<String> data = FileUtils.getEmojiFile(context,type);
		ParseData(data,context);
	}
	/**
	 * Each line is split on commas: the text before the last dot of the first field becomes the
	 * drawable name and the second field becomes the token. A line with no comma or no dot throws,
	 * and the catch then ends the parse before any list or page is stored.
	 */
	private void ParseData(List<String> data,Context context){
		if(null == data){
			return;
		}
		LogUtil.e("FaceConversionUtil", "表情数data==="+data.size());
		HashMap<String,String> emojiMap = new HashMap<String,String>();//新读取的表情数
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
		try {
			ChatEmoji emojEentry;
			for (String str : data) {
				String[] text = str.split(",");
				String fileName = text[0]
						.substring(0, text[0].lastIndexOf("."));
				emojiMap.put(text[1], fileName);//如fileName = f_03，text[1] = [齊眉揚]
				// The same local map is passed on every line, so the type's map refers to it and
				// emojiMap receives the entries merged so far.
				setEmojiMap(emojiMap);
				int resID = context.getResources().getIdentifier(fileName, "drawable",context.getPackageName());
				// A name with no drawable keeps its token entry but gets no ChatEmoji, so it never
				// appears on a page.
				if (resID != 0) {
					emojEentry = new ChatEmoji();
					emojEentry.setId(resID);
					emojEentry.setCharacter(text[1]);
					emojEentry.setFaceName(fileName);
					emojis.add(emojEentry);
				}
			}
			setemojis(emojis);
			// Integer division plus 0.1 when there is a remainder, then ceil: 20 emojis with
			// pageSize 9 give 2 + 0.1, so 3 pages; 18 give exactly 2.
			int pageCount = (int) Math.ceil(emojis.size() / pageSize+(emojis.size() % pageSize == 0?0:0.1));
			LogUtil.e("FaceConversionUtil", "pageCount==="+pageCount);
			for (int i = 0; i < pageCount; i++) {
				// getData slices the accumulated list for the current type, starting from its
				// front.
				emojiLists.add(getData(i));
			}
			setEmojiList(emojiLists);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Changes only the routing type; nothing is loaded.
	 */
	public void setEmojiType(int type){//不需要传入 文件
		this.type = type;
	}
	/**
	 * Builds a set from code point keys and resource id values; it never touches the token maps,
	 * so getExpressionString does not replace these emojis.
	 */
	public void getEmojiData(Context context,int type,int pageSize){//传入不同的表情文件，用于获取	不同的表情
		this.type = type;
		this.pageSize = pageSize;
		SparseIntArray emojisMap = EmojiconHandler.sEmojisMap;
		LogUtil.e("FaceConversionUtil", "表情数data==="+emojisMap.size());
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();//新读取的表情数
		List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
		try {
			ChatEmoji emojEentry;
			for(int i = 0;i < emojisMap.size();i++){
				int key = emojisMap.keyAt(i);
				int resID = emojisMap.get(key);
				if (resID != 0) {
					emojEentry = new ChatEmoji();
					emojEentry.setId(resID);
					String emoji;
					// A count of 1 means the code point fits in one char; otherwise toChars gives
					// a surrogate pair, so 0x1F600 becomes two chars.
					if(Character.charCount(key) == 1){
						emoji = String.valueOf((char) key);
					}else{
						emoji = new String(Character.toChars(key));		
					}
					emojEentry.setCharacter(emoji);
					emojEentry.setFaceName(emoji);
					emojis.add(emojEentry);
				}
			}
			setemojis(emojis);
			int pageCount = (int) Math.ceil(emojis.size() / pageSize+(emojis.size() % pageSize == 0?0:0.1));
			LogUtil.e("FaceConversionUtil", "pageCount==="+pageCount);
			for (int i = 0; i < pageCount; i++) {
				emojiLists.add(getData(i));
			}
			setEmojiList(emojiLists);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** 表情页切换时，获取pageSize个表情展示 */
	private List<ChatEmoji> getData(int page) {
		// Page 2 with pageSize 9 and 20 entries: start 18, end 27 is clamped to 20, which gives 2
		// entries plus 7 empty ChatEmoji. A start past the end makes subList throw.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > getEmojis().size()) {
			endIndex = getEmojis().size();
		}
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(getEmojis().subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				list.add(new ChatEmoji());
			}
		}
		return list;
	}

	/**
	 * Unknown types fall back to the default map.
	 */
	private HashMap<String, String> getEmojiMap(){
		HashMap<String, String> map = new HashMap<String, String>();
		LogUtil.e("face", "type ---"+type);
		switch (type) {
		case TYPE_EMOJI_DEFAULT:
			map = emojiMapDefault;
			break;
		case TYPE_EMOJI_DEFAULT2:
			map = emojiMap2;
			break;
		case TYPE_EMOJI_DEFAULT3:
			map = emojiMap3;
			break;
		case TYPE_EMOJI_LEOPARD:
			map = emojiMapLeopard;
			break;
		default:
			map = emojiMapDefault;
			break;
		}
		return map;
	}
	/**
	 * Replaces the map reference for the current type and also merges it into emojiMap.
	 */
	private void setEmojiMap(HashMap<String, String> map){
		switch (type) {
		case TYPE_EMOJI_DEFAULT:
			emojiMapDefault = map;
			break;
		case TYPE_EMOJI_DEFAULT2:
			emojiMap2 = map;
			break;
		case TYPE_EMOJI_DEFAULT3:
			emojiMap3 = map;
			break;
		case TYPE_EMOJI_LEOPARD:
			emojiMapLeopard = map;
			break;
		default:
			emojiMapDefault = map;
			break;
		}
		this.emojiMap.putAll(map);
	}
	/**
	 * Returns a new list holding the current type's entries, so changing it leaves the stored list
	 * unchanged.
	 */
	private List<ChatEmoji> getEmojis(){
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		switch (type) {
		case TYPE_EMOJI_DEFAULT:
			list.addAll(emojisDefault);
			break;
		case TYPE_EMOJI_DEFAULT2:
			list.addAll(emojis2);
			break;
		case TYPE_EMOJI_DEFAULT3:
			list.addAll(emojis3);
			break;
		case TYPE_EMOJI_LEOPARD:
			list.addAll(emojisLeopard);
			break;
		default:
			list.addAll(emojisDefault);
			break;
		}
		return list;
	}
	/**
	 * Appends rather than replaces, so repeated loads of one type accumulate.
	 */
	private void setemojis(List<ChatEmoji> emojisNew){
		if(null == emojisNew){
			return ;
		}
		switch (type) {
		case TYPE_EMOJI_DEFAULT:
			emojisDefault.addAll(emojisNew);
			break;
		case TYPE_EMOJI_DEFAULT2:
			emojis2.addAll(emojisNew);
			break;
		case TYPE_EMOJI_DEFAULT3:
			emojis3.addAll(emojisNew);
			break;
		case TYPE_EMOJI_LEOPARD:
			emojisLeopard.addAll(emojisNew);
			break;
		default:
			emojisDefault.addAll(emojisNew);
			break;
		}
	}
	/**
	 * Returns a copy of the current type's page list.
	 */
	private List<List<ChatEmoji>> getEmojiLists(){
		List<List<ChatEmoji>> list = new ArrayList<List<ChatEmoji>>();
		switch (type) {
		case TYPE_EMOJI_DEFAULT:
			list.addAll(emojiListsDefault);
			break;
		case TYPE_EMOJI_DEFAULT2:
			list.addAll(emojiLists2);
			break;
		case TYPE_EMOJI_DEFAULT3:
			list.addAll(emojiLists3);
			break;
		case TYPE_EMOJI_LEOPARD:
			list.addAll(emojiListsLeopard);
			break;
		default:
			list.addAll(emojiListsDefault);
			break;
		}
		return list;
	}
	/**
	 * Appends the pages to the current type's page list.
	 */
	private void setEmojiList(List<List<ChatEmoji>> list){
		if(null == list){
			return ;
		}
		switch (type) {
		case TYPE_EMOJI_DEFAULT:
			emojiListsDefault.addAll(list);
			break;
		case TYPE_EMOJI_DEFAULT2:
			emojiLists2.addAll(list);
			break;
		case TYPE_EMOJI_DEFAULT3:
			emojiLists3.addAll(list);
			break;
		case TYPE_EMOJI_LEOPARD:
			emojiListsLeopard.addAll(list);
			break;
		default:
			emojiListsDefault.addAll(list);
			break;
		}
	}
	/**
	 * Uses the argument, not the `type` field, and returns the live list; unknown values give the
	 * default pages.
	 */
	public List<List<ChatEmoji>> getEmojiLists(int type){
		List<List<ChatEmoji>> list;
		if(type == TYPE_EMOJI_DEFAULT){
			list = emojiListsDefault;
		}else if(type == TYPE_EMOJI_DEFAULT2){
			list = emojiLists2;
		}else if(type == TYPE_EMOJI_DEFAULT3){
			list = emojiLists3;
		}else if(type == TYPE_EMOJI_LEOPARD){
			list = emojiListsLeopard;
		}else{
			list = emojiListsDefault;
		}
		return list;
	}




}
