package cn.ixtatia.hx.listener;

import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.db.RequestTopic;

/**
 * The actions MoreDialog (and the lists) offer on a subject or topic: sharing to each platform,
 * saving, collecting, reporting, deleting. Screens take the on* calls, list rows the others; each
 * answers the ones it offers, the rest do nothing.
 */
public interface SubjectActionListener {
	default void onTopicClick(RequestTopic topic) {
	}

	default void onSubjectClick(RequestSubject subject) {
	}

	default void onSubjectLongClick(RequestSubject subject) {
	}

	default void onSubjectSelected(RequestSubject subject) {
	}

	default void onSubjectChanged(RequestSubject subject) {
	}

	default void onSubjectShared(RequestSubject subject) {
	}

	default void onSubjectCanceled(RequestSubject subject) {
	}

	default void onShareTopic(RequestTopic topic) {
	}

	default void onShareWeibo() {
	}

	default void onShareWechat() {
	}

	default void onShareMoments() {
	}

	default void onShareWechatTimeline() {
	}

	default void onShareQQ() {
	}

	default void onShareQq() {
	}

	default void onShareQzone() {
	}

	default void onMoreAction() {
	}

	default void shareToWeibo() {
	}

	default void shareToWeChat() {
	}

	default void shareToMoments() {
	}

	default void shareToTimeline() {
	}

	default void shareToQQ() {
	}

	default void shareToOther() {
	}

	default void shareLink() {
	}

	default void shareBitmap() {
	}

	default void shareTopicImage(RequestTopic topic) {
	}

	default void saveTopicImage(RequestTopic topic) {
	}

	default void collectTopic() {
	}

	default void showReportDialog() {
	}

	default void showConfirmDialog() {
	}

	default void loadSubject(RequestSubject subject) {
	}

	default void loadSubjectPage(RequestSubject subject) {
	}
}
