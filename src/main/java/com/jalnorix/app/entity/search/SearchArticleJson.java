/*
 * Response shape for article search: ret and msg strings plus a list of SearchArticle records,
 * each with its own author and category objects. The nested classes are inner classes, so each
 * instance belongs to an enclosing SearchArticleJson; pdate and vtime are longs and tag is a
 * string array.
 */
package com.jalnorix.app.entity.search;

import java.util.List;

public class SearchArticleJson {
    public String ret;
    public String msg;

    public List<SearchArticle> data;

    public class SearchArticle {
        public int id;
        public String title;
        public String url;
        public String name;
        public String[] tag;
        public int looks;
        public String picture;
        public long pdate;
        public long vtime;
        public ArtAuthor author;
        public SGame category;//: { "id": 66, "name": "生存战争" },
        public String summary;
        public String stitle;
    }

    public class ArtAuthor {
        public int id;
        public String name;
    }

    public class SGame {
        public int id;
        public String name;
    }
}
