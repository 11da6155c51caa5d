/*
 * Shows a list of box entries as plain text rows and tracks the state each entry passes through:
 * checked after a confirmation, really checked after a submit, flagged abnormal, or newly added.
 * Callers change entries through the methods here, then call notifyRcvDataSetChanged, which moves
 * checked rows to the top before the list redraws. Positions from the lookup methods index the
 * same list, so they hold only until the next sort, reorder or removal.
 */
package com.zentarel.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zentarel.Entity.AssignmentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AssignmentAdapter extends BaseAdapter{
	
	AQuery query;
	
	private Context context;
	
	/**
	 * Public and shared with whoever passed it in, so changes here show in the caller's list until
	 * deleteAll swaps in a new one.
	 */
	public List<AssignmentEntity> AssignmentList=null;
	
	public AssignmentAdapter(Context context, List<AssignmentEntity> AssignmentList) {
		this.context = context;
		this.AssignmentList = AssignmentList;
	}
	
	public void notifyRcvDataSetChanged() {
		//首先Sort一下数据
        Collections.sort(AssignmentList, new Comparator<AssignmentEntity>() {
            @Override
            public int compare(AssignmentEntity o1, AssignmentEntity o2) {
                return o1.getCheck() == o2.getCheck() ? 0:(o1.getCheck() ? -1 : 1);
            }
        });
        super.notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return AssignmentList.size();
	}

	@Override
	public Object getItem(int position) {
		return AssignmentList.get(position);
	}
	
	public AssignmentEntity getObject(int position) {
		return AssignmentList.get(position);
	}
	
	/**
	 * Returns the index of the first entry whose box number equals BoxNo, or -1 when none does;
	 * every entry scanned must have a non-null box number.
	 */
	public int getPositionByBoxNo(String BoxNo) {
		for (int i = 0; i < AssignmentList.size(); i++) {
			if(AssignmentList.get(i).getBoxNo().equals(BoxNo)) {
				return i;
			}
		}
		return -1;
	}
	
	public int getPositionByBoxNoBin(String BoxNo,String BinNo) {
		for (int i = 0; i < AssignmentList.size(); i++) {
			// Needs the same box plus either an exact bin match or, for stored bins over five
			// characters, a substring match; && binds tighter than ||, so stored "AB-12-3" matches
			// "12" while stored "AB12" matches only "AB12".
			if(AssignmentList.get(i).getBoxNo().equals(BoxNo)&&
			   (AssignmentList.get(i).getBinNo().length()>5&&AssignmentList.get(i).getBinNo().contains(BinNo)||
			   AssignmentList.get(i).getBinNo().equals(BinNo))) {
				return i;
			}
		}
		return -1;
	}
	
	
	public void AdjustTheOrder() {//被提交过的则降序调整到后面去
		// Removing through the iterator avoids a ConcurrentModificationException; the removed
		// entries are appended afterwards, so submitted rows move to the end in their original
		// relative order.
		Iterator<AssignmentEntity> assIter = AssignmentList.iterator();
		List<AssignmentEntity> haveReallyCheckedList = new ArrayList<AssignmentEntity>();
		for (; assIter.hasNext();) {
			AssignmentEntity ass = assIter.next();
			if(ass.getReallyCheck()) {
				haveReallyCheckedList.add(ass);
				assIter.remove();
			}
		}
		AssignmentList.addAll(haveReallyCheckedList);
	}
	
	//如果有被打勾过
	public List<String> getIsCheck(){
		List<String> BoxNos = new ArrayList<String>();
		for (int i = 0; i < AssignmentList.size(); i++) {
			if(AssignmentList.get(i).getCheck())
			BoxNos.add(AssignmentList.get(i).getBoxNo());
		}
		return BoxNos;
	}
	
	public List<String> getIsReallyChecked(){
		List<String> BoxNos = new ArrayList<String>();
		for (int i = 0; i < AssignmentList.size(); i++) {
			if(AssignmentList.get(i).getReallyCheck())
			BoxNos.add(AssignmentList.get(i).getBoxNo());
		}
		return BoxNos;
	}
	
	//弹框Yes后的选中
	public void checkByPosition(int position) {
		// Confirming also clears the abnormal flag, so getView no longer colours this row blue.
		AssignmentList.get(position).setCheck(true);
		AssignmentList.get(position).setIsAbnormal(false);
	}
	
	//弹框Yes后的删除
	public void deleteIsChecked() {
		Iterator<AssignmentEntity> assIter = AssignmentList.iterator();
		while (assIter.hasNext()) {
			AssignmentEntity ass = assIter.next();
			// Removes every checked entry, including ones already submitted.
			if(ass.getCheck()) {
				assIter.remove();
			}
		}
	}
	
	//提交后的确认打勾
	public void setIsReallyChecked() {
		Iterator<AssignmentEntity> assIter = AssignmentList.iterator();
		while (assIter.hasNext()) {
			AssignmentEntity ass = assIter.next();
			if(ass.getCheck()) {
				ass.setReallyCheck(true);
			}
		}
	}
	
	//判断是否已全部提交
	public boolean IsAllReallyChecked(){
		Iterator<AssignmentEntity> assIter = AssignmentList.iterator();
		// Starts true, so an empty list counts as fully submitted.
		boolean isAllCheck = true;
		while (assIter.hasNext()) {
			AssignmentEntity ass = assIter.next();
			if(!ass.getReallyCheck()) {
				isAllCheck = false;
				break;
			}
		}
		return isAllCheck;
	}
	
	//更新已提交过的BinNo
	public void updateIsReallyCheckedBinNo(String BinNo){
		Iterator<AssignmentEntity> assIter = AssignmentList.iterator();
		while (assIter.hasNext()) {
			AssignmentEntity ass = assIter.next();
			// Only submitted entries take the new bin number; the others keep theirs.
			if(ass.getReallyCheck()) {
				ass.setBinNo(BinNo);
			}
		}
	}
	
	//初始化
	public void deleteAll() {
		// Replaces the reference instead of clearing it, so the list passed to the constructor
		// keeps its entries.
		AssignmentList = new ArrayList<AssignmentEntity>();
	}
	
	public void deleteByBoxNo(String BoxNo) {
		Iterator<AssignmentEntity> assIter = AssignmentList.iterator();
		while (assIter.hasNext()) {
			AssignmentEntity ass = assIter.next();
			if(ass.getBoxNo().equals(BoxNo)) {
				assIter.remove();
			}
		}
	}
	
	public void addObject(String BoxNo) {
		AssignmentEntity obj = new AssignmentEntity();
		obj.setBoxNo(BoxNo);
		// An added entry carries only a box number and this flag, and getView shows it green
		// unless it is later submitted.
		obj.setIsAdd(true);
		AssignmentList.add(obj);
	}
	
	//添加Abnormal
	public void setIsAbnormalByBoxNo(String BoxNo) {
		Iterator<AssignmentEntity> assIter = AssignmentList.iterator();
		while (assIter.hasNext()) {
			AssignmentEntity ass = assIter.next();
			if(ass.getBoxNo().equals(BoxNo)) {
				ass.setIsAbnormal(true);
			}
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		AssignmentEntity ae = AssignmentList.get(position);
		tv.setText(ae.getBoxNo()+"   "+ae.getBinNo());
		tv.setBackgroundColor(Color.WHITE);
		// Each later match overwrites the colour, so submitted cyan wins over added green, then
		// abnormal blue, then checked red; a row both checked and abnormal shows blue.
		if (ae.getCheck()) {//选中的，首先为红色，报错再为蓝色
			tv.setTextColor(Color.RED);
		}
		if (ae.getIsAbnormal()) {//报错蓝色
			tv.setTextColor(Color.BLUE);
		}
		if (ae.getIsAdd()) {//新增的为绿色
			tv.setTextColor(Color.GREEN);
		}
		if (ae.getReallyCheck()) {//已提交的最后为青色
			tv.setTextColor(Color.CYAN);
		}
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(18);
		return tv;
	}
	
}
