/*
 * Plain record of one search result with public id, tagName and tagSpell strings.
 */
package com.solmeria.watu.bean;

public class SearchListItemBean {

    public String id;

    public String tagName;

    public String tagSpell;
}
