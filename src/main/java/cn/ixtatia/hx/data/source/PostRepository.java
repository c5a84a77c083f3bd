/*
 * Serves as the app's single access point for posts, comments, subjects, search, divination and
 * lucky items, returning RxJava Flowables that callers subscribe to and schedule themselves.
 * Nearly every method forwards its arguments to the remote data source and returns that Flowable
 * unchanged. Paged lists use either a constant of 20 or the shared TimeoutConfig.pageSize, and one
 * subject list lets the caller choose. praise, unPraise and workTemp instead subscribe themselves
 * on the io scheduler and return nothing, so callers cannot observe their results.
 * loadHomeNewCount alone consults PreferenceRepository and skips the network when no user is
 * logged in.
 */
package cn.ixtatia.hx.data.source;

import cn.ixtatia.hx.data.bean.AlmanacBean;
import cn.ixtatia.hx.data.bean.BaseUserInfo;
import cn.ixtatia.hx.data.bean.CommentBean;
import cn.ixtatia.hx.data.bean.CountBean;
import cn.ixtatia.hx.data.bean.DivineGuaBean;
import cn.ixtatia.hx.data.bean.DrawBean;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.HomeRecommendBean;
import cn.ixtatia.hx.data.bean.LuckyBean;
import cn.ixtatia.hx.data.bean.MyLuckyBean;
import cn.ixtatia.hx.data.bean.OptionBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.bean.PostDetailBean;
import cn.ixtatia.hx.data.bean.ReplyBean;
import cn.ixtatia.hx.data.bean.SubjectBean;
import cn.ixtatia.hx.data.bean.SubjectRecommendBean;
import cn.ixtatia.hx.data.bean.UserCommentBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.remote.PostRemoteDataSource;

import app.net.TimeoutConfig;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * Single app-wide instance by way of the enum constant. Each method hands its call to
 * PostRemoteDataSource.INSTANCE, adding at most a fixed page size or TimeoutConfig.pageSize.
 */
public enum PostRepository {
	INSTANCE;

	/**
	 * The constructor sets no fields; the enum keeps no state of its own, so each method depends
	 * only on its arguments and on the remote and preference singletons.
	 */
	PostRepository() {
	}

	public Flowable<BaseResponse<HomeItemBean>> loadPostDetail(String type, long id) {
		return PostRemoteDataSource.INSTANCE.loadPostDetail(type, id);
	}

	/**
	 * Pages through comments on one post of the given type with a fixed page size of 20; the page
	 * value goes to the remote source as given.
	 */
	public Flowable<BaseListResponse<CommentBean>> loadComment(String type, long wishId, int page) {
		return PostRemoteDataSource.INSTANCE.loadComment(type, wishId, page, 20);
	}

	public Flowable<BaseResponse<CommentBean>> loadCommentDetail(long commentId) {
		return PostRemoteDataSource.INSTANCE.loadCommentDetail(commentId);
	}

	/**
	 * Uses TimeoutConfig.pageSize rather than 20, so changing that shared value changes page
	 * length for this feed, the followed feed, topics and the recommend list together.
	 */
	public Flowable<BaseListResponse<HomeItemBean>> loadHomeNew(int page) {
		return PostRemoteDataSource.INSTANCE.loadHomeNew(page, TimeoutConfig.pageSize);
	}

	public Flowable<BaseListResponse<HomeItemBean>> loadFollowNew(int page) {
		return PostRemoteDataSource.INSTANCE.loadFollowNew(page, TimeoutConfig.pageSize);
	}

	public Flowable<BaseListResponse<UserCommentBean>> loadNewMessages() {
		return PostRemoteDataSource.INSTANCE.loadNewMessages();
	}

	public Flowable<BaseListResponse<BaseUserInfo>> loadHomeRecommendUser() {
		return PostRemoteDataSource.INSTANCE.loadHomeRecommendUser();
	}

	/**
	 * Takes no page number; only the sort and collect values plus the shared page size reach the
	 * remote source, so callers cannot page through topics with this method.
	 */
	public Flowable<BaseListResponse<HomeItemBean>> loadTopic(int sort, int collect) {
		return PostRemoteDataSource.INSTANCE.loadTopic(sort, collect, TimeoutConfig.pageSize);
	}

	/**
	 * The remote argument order differs from this method's: the page size sits between subjectId
	 * and sort.
	 */
	public Flowable<BaseResponse<HomeRecommendBean>> loadHomeRecommend(long subjectId, int sort) {
		return PostRemoteDataSource.INSTANCE.loadHomeRecommend(subjectId, TimeoutConfig.pageSize, sort);
	}

	public Flowable<BaseResponse<SubjectBean>> loadSubjectDetail(long subId) {
		return PostRemoteDataSource.INSTANCE.loadSubjectDetail(subId);
	}

	public Flowable<BaseListResponse<SubjectBean>> loadSubjectList(int page) {
		return PostRemoteDataSource.INSTANCE.loadSubjectList(page, 20);
	}

	/**
	 * The only list method where the caller supplies the page size; it is passed through
	 * unchecked, so zero or negative values reach the remote source as given.
	 */
	public Flowable<BaseResponse<SubjectRecommendBean>> loadSubjectWorkList(long subId, int sort, int page, int pageSize) {
		return PostRemoteDataSource.INSTANCE.loadSubjectWorkList(subId, sort, page, pageSize);
	}

	/**
	 * Joins a subject by referring to an existing wish id; the overload below sends an image,
	 * title and param in place of the wish id.
	 */
	public Flowable<BaseResponse<HomeItemBean>> joinSubject(long subjectId, long wishId) {
		return PostRemoteDataSource.INSTANCE.joinSubject(subjectId, wishId);
	}

	public Flowable<BaseResponse<HomeItemBean>> joinSubject(long subjectId,
                                                      String image,
                                                      String title,
                                                      String param) {
		return PostRemoteDataSource.INSTANCE.joinSubject(subjectId, image, title, param);
	}

	public Flowable<BaseResponse<PostDetailBean>> sharePkg(String pid, String name, String content) {
		return PostRemoteDataSource.INSTANCE.sharePkg(pid, name, content);
	}

	public Flowable<BaseResponse<PostDetailBean>> shareLucky(String pid, String name, String content) {
		return PostRemoteDataSource.INSTANCE.shareLucky(pid, name, content);
	}

	public Flowable<BaseResponse<PostDetailBean>> shareVote(String pid, String name, String content) {
		return PostRemoteDataSource.INSTANCE.shareVote(pid, name, content);
	}

	public Flowable<BaseListResponse<PackageBean>> searchPackage(String content, int type) {
		return PostRemoteDataSource.INSTANCE.searchPackage(content, type, 20);
	}

	public Flowable<BaseListResponse<PostDetailBean>> searchPost(String query, int type) {
		return PostRemoteDataSource.INSTANCE.searchPost(query, type, 20);
	}

	public Flowable<BaseListResponse<BaseUserInfo>> searchUser(String query, int type) {
		return PostRemoteDataSource.INSTANCE.searchUser(query, type, 20);
	}

	public Flowable<BaseListResponse<PostDetailBean>> searchWork(String query, int type) {
		return PostRemoteDataSource.INSTANCE.searchWork(query, type, 20);
	}

	/**
	 * Always sends the constant 1 as the first remote argument, which callers cannot override;
	 * content and path are forwarded as given.
	 */
	public Flowable<BaseResponse<PostDetailBean>> sendPost(String content, String path) {
		return PostRemoteDataSource.INSTANCE.sendPost(1, content, path);
	}

	/**
	 * del and report take a boxed Long, so a null id is forwarded here rather than rejected.
	 */
	public Flowable<BaseResponse> del(String type, Long id) {
		return PostRemoteDataSource.INSTANCE.del(type, id);
	}

	public Flowable<BaseResponse> report(String type, Long id) {
		return PostRemoteDataSource.INSTANCE.report(type, id);
	}

	/**
	 * Fire-and-forget: the request is subscribed at once on the io scheduler and every callback is
	 * empty, so the caller gets no success or failure signal, and the subscriber is not kept, so
	 * the request cannot be cancelled.
	 */
	public void praise(String type, Long id) {
		PostRemoteDataSource.INSTANCE.praise(type, id)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.subscribe(new DisposableSubscriber<String>() {
					@Override
					public void onNext(String s) {

					}

					@Override
					public void onError(Throwable t) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Mirror of praise; because both subscribe independently, a quick praise followed by unPraise
	 * sends two separate requests whose completion order is not coordinated here.
	 */
	public void unPraise(String type, Long id) {

		PostRemoteDataSource.INSTANCE.unPraise(type, id)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.subscribe(new DisposableSubscriber<String>() {
					@Override
					public void onNext(String s) {

					}

					@Override
					public void onError(Throwable t) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	public Flowable<BaseResponse<CommentBean>> sendComment(String objectId, String objectType, String content,
			long wishCommentId) {
		return PostRemoteDataSource.INSTANCE.sendComment(objectId, objectType, content, wishCommentId);
	}

	public Flowable<BaseResponse<ReplyBean>> setReply(long commentId, String content) {
		return PostRemoteDataSource.INSTANCE.setReply(commentId, content);
	}

	/**
	 * Replies to one comment are paged with a fixed size of 20, matching the comment list above.
	 */
	public Flowable<BaseListResponse<ReplyBean>> loadReply(long commentId, int page) {
		return PostRemoteDataSource.INSTANCE.loadReply(commentId, page, 20);
	}

	public Flowable<BaseResponse<AlmanacBean>> divineInfo() {
		return PostRemoteDataSource.INSTANCE.divineInfo();
	}

	public Flowable<BaseResponse<DrawBean>> divineDraw() {
		return PostRemoteDataSource.INSTANCE.divineDraw();
	}

	public Flowable<BaseResponse<DivineGuaBean>> divineResult(String param) {
		return PostRemoteDataSource.INSTANCE.divineResult(param);
	}

	public Flowable<BaseResponse<PostDetailBean>> makeWish(String content, String param) {
		return PostRemoteDataSource.INSTANCE.makeWish(content, param);
	}

	/**
	 * Voting returns a list response of OptionBean rather than a single result, so the caller
	 * receives the option list back from the server.
	 */
	public Flowable<BaseListResponse<OptionBean>> vote(long wishId, long optionId) {
		return PostRemoteDataSource.INSTANCE.vote(wishId, optionId);
	}

	public Flowable<BaseResponse> editLucky(long id, LuckyBean bean) {
		return PostRemoteDataSource.INSTANCE.editLucky(id, bean);
	}

	public Flowable<BaseResponse> uploadLucky(LuckyBean bean) {
		return PostRemoteDataSource.INSTANCE.uploadLucky(bean);
	}

	/**
	 * mineLuckyList, luckyRecommendList and mineShareLuckyList all use the fixed page size of 20,
	 * not TimeoutConfig.pageSize.
	 */
	public Flowable<BaseListResponse<MyLuckyBean>> mineLuckyList(int page) {
		return PostRemoteDataSource.INSTANCE.mineLuckyList(page, 20);
	}

	public Flowable<BaseListResponse<HomeItemBean>> luckyRecommendList(int page) {
		return PostRemoteDataSource.INSTANCE.luckyRecommendList(page, 20);
	}

	public Flowable<BaseListResponse<HomeItemBean>> mineShareLuckyList(int page) {
		return PostRemoteDataSource.INSTANCE.mineShareLuckyList(page, 20);
	}

	public Flowable<BaseResponse> delLucky(long id) {
		return PostRemoteDataSource.INSTANCE.delLucky(id);
	}

	public Flowable<BaseResponse<MyLuckyBean>> copyLucky(String id) {
		return PostRemoteDataSource.INSTANCE.copyLucky(id);
	}

	public Flowable<BaseResponse<CountBean>> loadHomeNewCount() {
		if (PreferenceRepository.INSTANCE.isUserLogin()) {
			// The follow refresh time is read when this method is called, so a refresh time stored
			// later does not change an already built Flowable.
			return PostRemoteDataSource.INSTANCE.loadHomeNewCount(PreferenceRepository.INSTANCE.getHomeFollowRefreshTime());
		}
		// Not logged in: emit an empty response instead of querying the server
		return new Flowable<BaseResponse<CountBean>>() {
			@Override
			public void subscribeActual(org.reactivestreams.Subscriber<? super BaseResponse<CountBean>> subscriber) {
				// Each subscription gets a fresh default-constructed BaseResponse via
				// Flowable.just, emitted once and then completed; its contents depend on
				// BaseResponse's own defaults, not on any server data.
				Flowable.just(new BaseResponse<CountBean>()).subscribe(subscriber);
			}
		};
	}

	/**
	 * Sends the given data string in the background like praise; the subscriber has empty
	 * callbacks and no handle is returned, so the call can be neither observed nor cancelled by
	 * the caller.
	 */
	public void workTemp(String data) {
		PostRemoteDataSource.INSTANCE.workTemp(data)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.subscribe(new FlowableSubscriber<BaseResponse>() {
					@Override
					public void onSubscribe(Subscription s) {
                    }

					@Override
					public void onNext(BaseResponse baseResponse) {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onComplete() {
					}
				})
		;
	}
}
