package money.gunblues;

/**
 * One list row: a title and the link it opens. Section headers carry an empty link.
 */
public class Article {
    private String _title;
    private String _link;

    public Article(String title, String link) {
        _title = title;
        _link = link;
    }

    public String getTitle() {
        return _title;
    }

    public String getLink() {
        return _link;
    }
}
