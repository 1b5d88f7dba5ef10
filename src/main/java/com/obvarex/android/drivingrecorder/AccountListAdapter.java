/*
 * Feeds an expandable list of recorded expenses grouped by year. Each entry of groups is itself a
 * list: element 0 is a map holding the "year" label, and each later element is one map per
 * expense, so every child position is shifted by one when read. Group and child views are inflated
 * once and then reused through holder objects kept in the view tag. The text for the cost kind and
 * the amount comes from the owning fragment's accountItems array and currencyFormat.
 */
package com.obvarex.android.drivingrecorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountListAdapter extends BaseExpandableListAdapter {

	final AccountListFragment owner;
	
	private LayoutInflater inflater;
	
	/**
	 * Raw list of per-year lists; it may be null, and getGroupCount and getChildrenCount then
	 * report no rows.
	 */
	private List groups;

	public AccountListAdapter(AccountListFragment context, LayoutInflater layoutInflater, List groups) {
		owner = context;
		this.inflater = layoutInflater;
		this.groups = groups;
	}
	
	/**
	 * Swaps the backing data only; nothing here notifies the list that it changed.
	 */
	public final void setGroups(List list) {
		groups = list;
	}
	
	public final Object getChild(int groupPosition, int childPosition) {
		// 每组第 0 项为组年份，子项从第 1 项开始
		List childitem = null;
		if(groups != null && groups.get(groupPosition) != null)
		{
			childitem =  (List)groups.get(groupPosition); 
		}
		if(childitem  != null)
		{
			// Skip the year header: child 0 of a group reads element 1.
			return childitem.get(childPosition + 1);
		}
		else
		{
			return null;
		}
	}
	
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		if(convertView == null) 
		{
			convertView = inflater.inflate(R.layout.account_list_child, null);
			holder = new AccountViewHolder(owner);
			holder.firstText = (TextView) convertView.findViewById(R.id.tvChildDate);
			holder.secondText = (TextView) convertView.findViewById(R.id.tvChildPlace);
			holder.thirdText = (TextView) convertView.findViewById(R.id.tvChildAccountKind);
			holder.fourthText = (TextView) convertView.findViewById(R.id.tvChildAccount);
			holder.fifthText = (TextView) convertView.findViewById(R.id.tvAccountId);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (AccountViewHolder)convertView.getTag();
		}

		// Child maps must hold date (at least 10 characters), place, costKind, r3 and id.
		HashMap map = (HashMap)getChild(groupPosition, childPosition);
		
		holder.firstText.setText(((String)map.get("date")).substring(0, 10));
		holder.secondText.setText((String)map.get("place"));
		// costKind is 1-based, so a stored 1 shows accountItems[0].
		holder.thirdText.setText(owner.accountItems[((Integer)map.get("costKind")).intValue() - 1]);
		holder.fourthText.setText(owner.currencyFormat.format((Float)map.get("r3")));
		holder.fifthText.setText(String.valueOf((Integer)map.get("id")));
		
		return convertView;
	}
	
	public final int getChildrenCount(int groupPosition) {
		if(groups == null || groups.get(groupPosition) == null)
		{
			return 0;
		}
		else
		{
			// Minus the header element: a group list of size 4 yields 3 children.
			return ((List)groups.get(groupPosition)).size() - 1;
		}
	}
	
	public final Object getGroup(int groupPosition) {
		if(groups == null || groups.get(groupPosition) == null)
		{
			return null;
		}
		else
		{
			// 0 项目中的 "year" 键为此组年份
			return (String)((Map)((List)groups.get(groupPosition)).get(0)).get("year");
		}
	}
	
	public final int getGroupCount() {
		if(groups == null)
		{
			return 0;
		}
		else
		{
			return groups.size();
		}
	}
	
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.account_list_group, null);
			holder = new ChildViewHolder(owner);
			holder.textView = (TextView) convertView.findViewById(R.id.tvGroupYear);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildViewHolder)convertView.getTag();
		}
		
		// The header shows the year string from element 0; a null group gives null text.
		holder.textView.setText((String)getGroup(groupPosition));
		
		return convertView;
	}
	
	public final boolean hasStableIds() {
		return true;
	}
	
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
