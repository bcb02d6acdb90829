// Stand-in for the InfiniteIndicator carousel library's Page (not served here): one carousel page,
// its id and what the ImageLoader loads for it.
package cn.lightsky.infiniteindicator.page;

public class Page {

    public final String id;
    public final Object data;

    public Page(String id, Object data) {
        this.id = id;
        this.data = data;
    }
}
