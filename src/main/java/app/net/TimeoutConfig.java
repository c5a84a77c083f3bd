package app.net;

/**
 * Paging of the list calls. pageSize is the page size the feeds ask for (the server's config may
 * change it); currentTimeout is the size a page is measured against: a shorter page is the last.
 */
public class TimeoutConfig {
    public static final int PAGE_SIZE = 20;
    public static int pageSize = PAGE_SIZE;
    public static int currentTimeout = PAGE_SIZE;
}
