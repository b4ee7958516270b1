/*
 * Article record used by lists and pages, and extended by the collect, bookmark and works types.
 * Besides plain getters and setters, a few getters format counts as display text, and getBeginTime
 * repairs timestamps that arrive in seconds. beginTime defaults to a point roughly 16 to 19
 * minutes before construction.
 */
package com.just.wholewriter.obj;

import com.just.wholewriter.utils.ToolUtils;

import java.io.Serializable;

public class LivingPageInfo extends BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String articleId;
	public String articleName;
	public String articleType;
	public String articleUrl;
	public int  isPublish;   //文章是否已经完结,是否已发布
	public int  isWriting;   //文章是否已经开始写

	//简介
	public String articleInstruct = "该文暂时没有任何简介~~~~";
	//除自己以外，总字数
	public int writingTextSize ;
	public int auchorSize;
	public int zan;
	public int commentSize;
	public int collectedSize;
	
	public String createAuthor;
	public int currentZan;
	public int currentLow; 
	
	public int totalLow; //总差评
	
	public String currentAuchor; //当前作者
	public String currentText;
	public String currentNick;
	/**
	 * ToolUtils.getRandom(960000, 1140000) is subtracted from the current milliseconds; 960000 ms
	 * is 16 minutes and 1140000 ms is 19. setBeginTime or a field assignment replaces this
	 * default.
	 */
	public long   beginTime = System.currentTimeMillis()-ToolUtils.getRandom(960000, 1140000);   //文章开始时间
	public int lastMin;
	public int lastSec;
	
	public int   totalScan;  //总阅读量
	public int   totalCollected;  //总收藏量
	
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public String getArticleName() {
		return articleName;
	}
	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}
	public String getArticleType() {
		return articleType;
	}
	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}
	public String getArticleUrl() {
		return articleUrl;
	}
	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}
	public String getArticleInstruct() {
		return articleInstruct;
	}
	public void setArticleInstruct(String articleInstruct) {
		this.articleInstruct = articleInstruct;
	}
	public int getWritingTextSize() {
		return writingTextSize;
	}
	public void setWritingTextSize(int writingTextSize) {
		this.writingTextSize = writingTextSize;
	}
	public int getAuchorSize() {
		return auchorSize;
	}
	public void setAuchorSize(int auchorSize) {
		this.auchorSize = auchorSize;
	}
	public int getZan() {
		return zan;
	}
	/**
	 * Zero gives the label alone, and any other count is put in front: zan 0 gives 赞, and zan 12
	 * gives 12赞. Only zero is special, so a negative count keeps its sign.
	 */
	public String getZanStr() {
		if(zan == 0)
			return "赞";
		return zan+"赞";
	}
	public void setZan(int zan) {
		this.zan = zan;
	}
	public int getCommentSize() {
		return commentSize;
	}
	public void setCommentSize(int commentSize) {
		this.commentSize = commentSize;
	}
	/**
	 * Returns display text, not the int. A count of zero or below gives just 收藏, and 5 gives 5收藏.
	 */
	public String getCollectedSize() {
		if(collectedSize>0){
			return collectedSize+"收藏";
		}
		return "收藏";
	}
	public void setCollectedSize(int collectedSize) {
		this.collectedSize = collectedSize;
	}
	public String getCreateAuthor() {
		return createAuthor;
	}
	public void setCreateAuthor(String createAuthor) {
		this.createAuthor = createAuthor;
	}
	public int getCurrentZan() {
		return currentZan;
	}
	public void setCurrentZan(int currentZan) {
		this.currentZan = currentZan;
	}
	public int getCurrentLow() {
		return currentLow;
	}
	public void setCurrentLow(int currentLow) {
		this.currentLow = currentLow;
	}
	public int getTotalLow() {
		return totalLow;
	}
	/**
	 * Same pattern as getZanStr: totalLow 0 gives 差评, and 3 gives 3差评.
	 */
	public String getTotalLowStr(){
		if(totalLow == 0)
			return "差评";
		return totalLow+"差评";
	}
	public void setTotalLow(int totalLow) {
		this.totalLow = totalLow;
	}
	public int getIsPublish() {
		return isPublish;
	}
	public void setIsPublish(int isPublish) {
		this.isPublish = isPublish;
	}
	public int getIsWriting() {
		return isWriting;
	}
	public void setIsWriting(int isWriting) {
		this.isWriting = isWriting;
	}
	public long getBeginTime() {
		// Seconds are turned into milliseconds by string concatenation, so 1500000000 becomes
		// 1500000000000, and the field is overwritten with the result. The default beginTime is
		// already in milliseconds, above the threshold, so it passes unchanged.
		if(beginTime < 10000000000L){    //用于兼容来自服务器时间错误
			beginTime = Long.valueOf(beginTime + "000");
		}
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public String getCurrentAuchor() {
		return currentAuchor;
	}
	public void setCurrentAuchor(String currentAuchor) {
		this.currentAuchor = currentAuchor;
	}
	public String getCurrentText() {
		return currentText;
	}
	public void setCurrentText(String currentText) {
		this.currentText = currentText;
	}
	public int getLastMin() {
		return lastMin;
	}
	public void setLastMin(int lastMin) {
		this.lastMin = lastMin;
	}
	public int getLastSec() {
		return lastSec;
	}
	public void setLastSec(int lastSec) {
		this.lastSec = lastSec;
	}
	public String getCurrentNick() {
		return currentNick;
	}
	public void setCurrentNick(String currentNick) {
		this.currentNick = currentNick;
	}
		
}
