/*
 * Feeds CountryItem entries to an indexable RecyclerView adapter that draws two kinds of rows:
 * section title rows from layout_section and country rows from layout_country_list_item.
 * setCountries passes the list to the base class through setDatas. The base class then asks for
 * rows through the create and bind hooks below, each of which inflates its own layout or sets the
 * text on a view holder it created.
 */
package com.bravoria.coloravatar.auth.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.coloravatar.auth.country.CountryItem;
import com.bravoria.coloravatar.contact.ui.adapter.SectionViewHolder;
import com.phone.call.color.avatar.R;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CountryAdapter extends IndexableAdapter<CountryItem> {
  private final LayoutInflater inflater;
  /**
   * Starts as an empty list, so the field is not null before setCountries is first called.
   */
  private List<CountryItem> countries;

  public CountryAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    countries = new ArrayList<>();
  }

  public void setCountries(List<CountryItem> countries) {
    // Keeps the caller's list itself, not a copy, and passes that same reference on to setDatas.
    this.countries = countries;
    setDatas(this.countries);
  }

  @Override
  public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
    // Title rows reuse SectionViewHolder, which gets the id of the TextView it should write
    // section headers into.
    return new SectionViewHolder(inflater.inflate(R.layout.layout_section, parent, false),
        R.id.section_text);
  }

  @Override
  public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String text) {
    ((SectionViewHolder) holder).titleView.setText(text);
  }

  @Override
  public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
    return new CountryViewHolder(inflater
        .inflate(R.layout.layout_country_list_item, parent, false));
  }

  @Override
  public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryItem entity) {
    ((CountryViewHolder) holder).countryText.setText(entity.getFieldIndexBy());
  }

  /**
   * Looks up the row's views by id once, when the row is inflated, so binding only has to set
   * text.
   */
  public static class CountryViewHolder extends RecyclerView.ViewHolder {
    TextView countryText;
    View itemContainer;

    CountryViewHolder(View view) {
      super(view);
      countryText = (TextView) view.findViewById(R.id.country_item);
      itemContainer = view.findViewById(R.id.item_container);
    }
  }
}
