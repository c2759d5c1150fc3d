package me.yokeyword.indexablerv;

/** Stand-in for the indexed-list library's entity: the text a row is indexed and sorted by. */
public interface IndexableEntity {
    String getFieldIndexBy();
}
