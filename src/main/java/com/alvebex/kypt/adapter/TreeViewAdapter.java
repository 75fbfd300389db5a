/*
 * Backs a list view whose rows are, in order, a search header, a follows label, the followed
 * vehicles, a tree label, then a flattened tree of nodes loaded from TreeDBUtil. updateTreeList
 * and the header's search flatten the root nodes depth-first into cache, which keeps every node,
 * and all, which keeps only the rows on screen; setExpandLevel and filterNode rebuild all from
 * cache after expansion changes. Check state lives on the TreeNode and VehicleFind objects, and
 * the selection getters read it back from cache and followList. Clicks are passed on to
 * RightMenuEventCallBacks. followList must be loaded through updateFollowList before the methods
 * that loop over it are called.
 */
package com.alvebex.kypt.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alvebex.kypt.common.RightMenuEventCallBacks;
import com.alvebex.kypt.db.TreeDBUtil;
import com.alvebex.kypt.entity.TreeNode;
import com.alvebex.kypt.entity.VehicleFind;
import com.alvebex.kypt.util.StringUtil;
import com.alvebex.kypt.view.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TreeViewAdapter extends BaseAdapter {
	private static final int ITEM_TYPE_COUNT = 3;
	/**
	 * Rows shown for the tree section, in the same depth-first order as cache; it is always a
	 * subset of cache.
	 */
	private List<TreeNode> all = new ArrayList<TreeNode>();
	/**
	 * Every node of the loaded tree whatever its expansion state; filterNode, setExpandLevel and
	 * all selection methods work from this list.
	 */
	private List<TreeNode> cache = new ArrayList<TreeNode>();
	/**
	 * Stays null until updateFollowList runs; getFollowCount treats null as zero, but the
	 * selection loops iterate it directly.
	 */
	private List<VehicleFind> followList;
	private LayoutInflater layoutInflater;
	/**
	 * Lets the anonymous listeners below call notifyDataSetChanged on this adapter.
	 */
	private TreeViewAdapter treeAdapter = this;
	private boolean hasCheckBox = false;
	private InputMethodManager inputMethodManager;
	protected String vehicleNo;
	private RightMenuEventCallBacks callBacks;
	private TreeDBUtil dbUtil;
	private Context appContext;
	/**
	 * -1 means no icon was given, and getTreeItemView then leaves the flag image as inflated.
	 */
	private int expandIcon = -1;
	private int collapseIcon = -1;
	/**
	 * Only decides which radio button getHeaderView checks (0 to 4); getTreeList is called without
	 * it.
	 */
	private int searchType =0;

	public TreeViewAdapter(Context context,RightMenuEventCallBacks callBacks) {
		this.appContext = context;	
		this.layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inputMethodManager = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.callBacks =callBacks;
		this.dbUtil =new TreeDBUtil(context);
	}

	/**
	 * A null result from the database leaves the current rows untouched and does not refresh.
	 * After flattening, level 1 is applied: level-0 nodes are expanded, level-1 nodes are shown
	 * collapsed, deeper nodes are hidden.
	 */
	public void updateTreeList() {
		List<TreeNode> rootNodes = dbUtil.getTreeList();
		if(rootNodes!=null){
			all.clear();
			cache.clear();
			for (int i = 0; i < rootNodes.size(); i++) {
				addNode(rootNodes.get(i));
			}
			setExpandLevel(1);
			notifyDataSetChanged();
		}		
	}
	
	public void updateTreeList(int searchType) {
		this.searchType =searchType;
		updateTreeList();
	}
	
	public void updateFollowList(){		
		followList =dbUtil.getFollowList();
		notifyDataSetChanged();
	}
	
	

	/**
	 * Pre-order walk: a node is added before its children, so for root A with children B and C the
	 * lists become A, B, B's subtree, C; filterNode relies on parents preceding their descendants.
	 */
	private void addNode(TreeNode node) {
		all.add(node);
		cache.add(node);
		if (!node.isLeaf()) {
			for (int i = 0; i < node.getChildrens().size(); i++) {
				addNode(node.getChildrens().get(i));
			}
		}
	}

	/**
	 * 设置展开和收起的图片资源，只有调用该方法，才能显示
	 * 
	 * @param expandId
	 *            与 collapseId
	 */
	public void setCollapseAndExpandIcon(int expandId, int collapseId) {
		this.collapseIcon = collapseId;
		this.expandIcon = expandId;
	}

	public void setCheckBox(boolean has) {
		this.hasCheckBox = has;
		notifyDataSetChanged();
	}

	/**
	 * 点击树节点，展开和收起子节点箭头
	 * @param position
	 */
	public void ExpandOrCollapse(int position,int cmd) {
		// position is an adapter position, so header and label rows map to null and are ignored.
		Object o = getItem(position);
		if (o != null) {
			if(o instanceof TreeNode){			
				TreeNode t = (TreeNode) o;
				if (!t.isLeaf()) {
					t.setExplaned(!t.isExplaned());
					filterNode();
					notifyDataSetChanged();
				} else {// 叶子节点展示点名
					// For a leaf, the stored follow record decides the star flag and autoId passed
					// to the callback; cmd is forwarded unchanged.
					boolean isStar =false;
					String autoId ="";
					TreeDBUtil dbUtil =new TreeDBUtil(appContext);
					VehicleFind f =dbUtil.getFollow(t.getId());
					if(f!=null){
						isStar =true;
						autoId =f.autoId;
					}
					callBacks.clickVehicle(t.getId(), t.getName(),isStar,autoId,cmd);
				}
			}else if(o instanceof VehicleFind){
				VehicleFind f = (VehicleFind) o;				
				// Rows from the follow section are always reported as starred.
				callBacks.clickVehicle(f.vid,f.vehicleNo,true,f.autoId,cmd);
			}
		}
	}

	/**
	 * 展示到指定层级，低于该层级的节点展开
	 * 
	 */
	public void setExpandLevel(int level) {
		// Rebuilds all from cache and sets each kept node's expansion flag to match, so a later
		// filterNode agrees. Example with level 2: levels 0 and 1 expanded, level 2 shown
		// collapsed, level 3 dropped. Callers refresh the view themselves.
		all.clear();
		for (int i = 0; i < cache.size(); i++) {
			TreeNode n = cache.get(i);
			if (n.getLevel() <= level) {
				if (n.getLevel() < level)
					n.setExplaned(true);
				else
					n.setExplaned(false);
				all.add(n);
			}
		}
	}

	/**
	 * 过滤显示树节点元素
	 */
	private void filterNode() {
		all.clear();
		for (int i = 0; i < cache.size(); i++) {
			TreeNode n = cache.get(i);
			// Roots are always kept; any other node is kept when isParentCollapsed reports false.
			if (!n.isParentCollapsed() || n.isRoot()) {
				all.add(n);
			}
		}
	}

	@Override
	public int getCount() {		
		// The three extra rows are the header, the follows label and the tree label. Example: 2
		// follows and 5 visible nodes give 2 + 3 + 5 = 10 rows.
		return getFollowCount() + ITEM_TYPE_COUNT +all.size();
	}

	private int getFollowCount() {		
		return followList==null?0 :followList.size();
	}

	@Override
	public Object getItem(int position) {
		// Example with 2 follows: 0 header, 1 label, 2 and 3 follows, 4 label, and 5 onward
		// all[0], all[1] and so on.
		int count = getFollowCount();
		// Positions from follow count + 3 index into all, and positions from 2 to follow count + 1
		// index into followList. Positions 0, 1 and follow count + 2 give null.
		if (position >= count + ITEM_TYPE_COUNT) {
			return all.get(position - count - ITEM_TYPE_COUNT);
		}else if (position >= 2 && position < count + 2) {
			return followList.get(position - 2);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType only returns 0, 1 or 2, which must stay below this count.
		return ITEM_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		//首先是标题（item type 0），接着是关注标签（item type 1），之后是关注的车辆（item type 2），然后是车辆列表标签（item type 1），最后是树（item type 2）
		int count = getFollowCount();
		// With 2 follows, position 4 is the tree label (type 1) and positions 2, 3 and 5 onward
		// are type 2.
		if(position== 0){
			return 0;
		}else if(position==1 ||position== count+2){
			return 1;
		}else {
			return 2;
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		// The recycled view is ignored and a new row is inflated every time, so no listener or
		// state carries over between rows.
		View itemView;
		int itemType = getItemViewType(position);
		if(itemType==1){
			itemView =getLabelView(position);
		}else if(itemType==2){
			int count =getFollowCount();
			// Type-2 rows below count + 3 are follows; the rest belong to the tree.
			if(position<count+3){
				itemView =getFollowItemView(position);		
			}else{			
				itemView =getTreeItemView(position);
			}
		}else{
			itemView =getHeaderView(position);
		}
		return itemView;
	}
	
	private View getHeaderView(int position){	
		View headerView = layoutInflater.inflate(R.layout.fragment_right_menu_header, null);		
		final EditText  searchEdit =(EditText)headerView.findViewById(R.id.right_search);
		// Restores the last search text, since the header is rebuilt on every refresh.
		searchEdit.setText(vehicleNo);
		Button searchClear =(Button)headerView.findViewById(R.id.button_clear);
		searchClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing empties the stored text and reloads the full tree at expand level 1.
				vehicleNo ="";
				updateTreeList();			
			}
		});
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchAction(v);
					handled = true;
					inputMethodManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return handled;
			}
			private void onSearchAction(TextView v) {
				// Stores the text so the rebuilt header shows it again; a null search result keeps
				// the current rows.
				vehicleNo =v.getText().toString();
				List<TreeNode> rootNodes = dbUtil.searchTreeList(vehicleNo);
				if(rootNodes!=null){
					all.clear();
					cache.clear();
					for (int i = 0; i < rootNodes.size(); i++) {
						addNode(rootNodes.get(i));
					}					
					// Search results open one level deeper than a normal load, so matching nodes
					// at level 2 are visible.
					setExpandLevel(2);
					notifyDataSetChanged();
				}		
			}
		});
		RadioGroup searchRadioGroup= (RadioGroup)headerView.findViewById(R.id.right_radio_group);	
		// Values outside 0 to 4 leave the group as the layout defines it.
		switch (searchType) {
		case 0:
			searchRadioGroup.check(R.id.right_radio_all);
			break;
		case 1:
			searchRadioGroup.check(R.id.right_radio_online);
			break;
		case 2:
			searchRadioGroup.check(R.id.right_radio_running);			
			break;
		case 3:
			searchRadioGroup.check(R.id.right_radio_warning);
			break;
		case 4:
			searchRadioGroup.check(R.id.right_radio_offline);
			break;
		}
		// Attached after check() so that setting the initial button does not fire searchByType.
		searchRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.right_radio_all:
					callBacks.searchByType(0);			
					break;
				case R.id.right_radio_online:
					callBacks.searchByType(1);
					break;
				case R.id.right_radio_running:
					callBacks.searchByType(2);					
					break;
				case R.id.right_radio_warning:
					callBacks.searchByType(3);	
					break;
				case R.id.right_radio_offline:
					callBacks.searchByType(4);	
					break;
				}				
			}
		});
		return headerView;	
		}
	
	
	
	private View getFollowItemView(int position){
		View itemView = layoutInflater.inflate(R.layout.fragment_right_tree_item, null);
		final CheckBox cb = (CheckBox) itemView.findViewById(R.id.checkbox);
		ImageView flagIcon = (ImageView) itemView.findViewById(R.id.icon);
		TextView tv = (TextView) itemView.findViewById(R.id.text);
		ImageView barIcon = (ImageView) itemView.findViewById(R.id.bar_icon);
		CheckBox star = (CheckBox) itemView.findViewById(R.id.star);
		final VehicleFind n = (VehicleFind) getItem(position);
		// Follow check state is stored on the VehicleFind itself; the refresh redraws the follows
		// label so its select-all box reflects the change.
		cb.setChecked(n.checked);
		cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				boolean isChecked = cb.isChecked();
				n.checked = isChecked;
				treeAdapter.notifyDataSetChanged();
			}
		});
		flagIcon.setVisibility(View.INVISIBLE);
		if (hasCheckBox) {
			cb.setVisibility(View.VISIBLE);
		} else {
			cb.setVisibility(View.INVISIBLE);
		}
		
		// Only isVehicleOnLine 0 shows the offline icon; any other value shows the running icon.
		if(n.isVehicleOnLine==0){
			barIcon.setImageResource(R.drawable.right_menu_car_offline);
		}else {
			barIcon.setImageResource(R.drawable.right_menu_car_runing);
		}				
		barIcon.setVisibility(View.VISIBLE);
		int levelPadding =appContext.getResources().getDimensionPixelSize(R.dimen.right_menu_level_padding);
		// Follow rows are indented as if at tree level 0.
		barIcon.setPadding(levelPadding * (1), 0, 0, 0);
		tv.setText(n.vehicleNo);
		
		// Every follow row is starred, and tapping the star passes its autoId to unStar.
		star.setChecked(true);
		star.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				callBacks.unStar(n.autoId);
			}
		});
		return itemView;	
		}	
	
	
	private View getTreeItemView(int position){
		View itemView = layoutInflater.inflate(R.layout.fragment_right_tree_item, null);
		final CheckBox cb = (CheckBox) itemView.findViewById(R.id.checkbox);
		ImageView flagIcon = (ImageView) itemView.findViewById(R.id.icon);
		TextView tv = (TextView) itemView.findViewById(R.id.text);
		ImageView barIcon = (ImageView) itemView.findViewById(R.id.bar_icon);
		CheckBox star = (CheckBox) itemView.findViewById(R.id.star);
		TextView num = (TextView) itemView.findViewById(R.id.num);
		final TreeNode n = (TreeNode) getItem(position);
		cb.setChecked(n.isChecked());
		if (n.isLeaf()) {
			flagIcon.setVisibility(View.INVISIBLE);
		} else {
			flagIcon.setVisibility(View.VISIBLE);
			if (n.isExplaned()) {
				if (expandIcon != -1)
					flagIcon.setImageResource(expandIcon);
			} else {
				if (collapseIcon != -1)
					flagIcon.setImageResource(collapseIcon);
			}
		}
		
		if (hasCheckBox) {
			cb.setVisibility(View.VISIBLE);
		} else {
			cb.setVisibility(View.INVISIBLE);
		}
		// Checking a node applies the same state to all its descendants, then selectParent
		// recomputes each ancestor upward.
		cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				boolean isChecked = cb.isChecked();
				n.setChecked(isChecked);
				ArrayList<TreeNode> childs = new ArrayList<TreeNode>();
				getTreeNodeChilds(childs, n);
				for (TreeNode t : childs) {
					t.setChecked(isChecked);
				}
				selectParent(n);
				treeAdapter.notifyDataSetChanged();
			}
		});
		// Nodes with entType 99 get the online/offline icon from isOnline; all other nodes get the
		// company icon.
		if(n.entType==99){
			if(n.isOnline==0){
				barIcon.setImageResource(R.drawable.right_menu_car_offline);
			}else {
				barIcon.setImageResource(R.drawable.right_menu_car_runing);
			}					
		}else {
			barIcon.setImageResource(R.drawable.right_menu_company);
		}
					
		int levelPadding =appContext.getResources().getDimensionPixelSize(R.dimen.right_menu_level_padding);
		// Indent grows with depth: level 0 gets one padding unit, level 2 gets three.
		barIcon.setPadding(levelPadding * (n.getLevel() + 1), 0, 0, 0);
		tv.setText(n.getName());
		if(n.getEntType()==99){
			num.setVisibility(View.INVISIBLE);
		}else{
			num.setVisibility(View.VISIBLE);
			num.setText(String.valueOf(n.count));
		}
		// The follow record is read from the database each time this row is drawn; the star click
		// below acts on this snapshot, calling unStar when a record existed and star otherwise.
		final VehicleFind follow =dbUtil.getFollow(n.getId());		
		if(n.getEntType()==99){
			star.setVisibility(View.VISIBLE);
			if(follow!=null){
				star.setChecked(true);
			}else{
				star.setChecked(false);
			}
		}else{
			star.setVisibility(View.INVISIBLE);
		}
		star.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(follow!=null){
					callBacks.unStar(n);
				}else{
					callBacks.star(n.id);
				}
			}
		});
		return itemView;
	}
	
	
	
	protected void selectParent(TreeNode n) {
		// Recurses to the root. A parent ends up checked only if every descendant, not just direct
		// children, is checked; one unchecked grandchild unchecks the parent and each ancestor
		// above it.
		TreeNode parent = n.getParent();
		if (parent != null) {
			ArrayList<TreeNode> childs = new ArrayList<TreeNode>();
			getTreeNodeChilds(childs, parent);
			boolean all = isChildAllChecked(childs);
			parent.setChecked(all);
			selectParent(parent);
		}
	}

	private void getTreeNodeChilds(ArrayList<TreeNode> childs, TreeNode p) {
		// Collects all descendants in pre-order into childs.
		for (TreeNode t : p.getChildrens()) {
			childs.add(t);
			getTreeNodeChilds(childs, t);
		}
	}

	private View getLabelView(int position) {
		View labelView = layoutInflater.inflate(R.layout.fragment_right_tree_item_header, null);
		TextView textView =(TextView)labelView.findViewById(R.id.tree_header_text);
		CheckBox cb =(CheckBox)labelView.findViewById(R.id.tree_type_select_all);
		
		if (hasCheckBox) {
			cb.setVisibility(View.VISIBLE);
		} else {
			cb.setVisibility(View.GONE);
		}
		// Position 1 is the follows label and position count + 2 is the tree label; the layout's
		// text applies to no other position.
		if(position==1){
			textView.setText("\u5173\u6ce8\u5217\u8868");
			boolean all =isFollowAllChecked();
			cb.setChecked(all);
			cb.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					CheckBox cb =(CheckBox)v;
					for(VehicleFind f:followList){
						f.checked= cb.isChecked();
					}
					treeAdapter.notifyDataSetChanged();		
				}
			});
		}else if(position==getFollowCount()+2){
			textView.setText("\u8f66\u8f86\u5217\u8868");
			boolean all =isTreeAllChecked();
			cb.setChecked(all);
			cb.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					CheckBox cb =(CheckBox)v;
					// Select-all on the tree label sets every node in cache, including hidden
					// ones.
					for(TreeNode t:cache){
						t.setChecked(cb.isChecked());
					}
					treeAdapter.notifyDataSetChanged();
				}
			});
		}				
		return labelView;	
	}
	protected Set<String> getSelectedFollowIds() {
		Set<String> checks = new HashSet<String>();
		for(VehicleFind f:followList){
			if(f.checked){
				checks.add(f.vid);
			}
		}
		return checks;
	}
	protected Set<String> getSelectedFollowNOs() {
		Set<String> checks = new HashSet<String>();
		for(VehicleFind f:followList){
			if(f.checked){
				checks.add(f.vehicleNo);
			}
		}
		return checks;
	}
	/**
	 * With onlyVehicle true, only checked nodes whose entType is 99 are returned; otherwise every
	 * checked node is.
	 */
	public Set<String> getSelectedTreeIds(boolean onlyVehicle) {
		Set<String> checks = new HashSet<String>();
		for(TreeNode f:cache){
			if(onlyVehicle){
				if(f.entType==99&&f.isChecked()){
					checks.add(f.id);
				}
			}else if(f.isChecked()){
				checks.add(f.id);
			}
		}
		return checks;
	}
	public Set<String> getSelectedTreeNOs(boolean onlyVehicle) {
		Set<String> checks = new HashSet<String>();
		for(TreeNode f:cache){
			if(onlyVehicle){
				if(f.entType==99&&f.isChecked()){
					checks.add(f.name);
				}
			}else if(f.isChecked()){
				checks.add(f.name);
			}
		}
		return checks;
	}

	private boolean isFollowAllChecked() {
		// An empty or missing follow list reports false, so its select-all box shows unchecked.
		boolean isAll = false;
		int count = getFollowCount();
		if (count != 0) {
			isAll = true;	
			for (VehicleFind f : followList) {
				if (!f.checked) {
					isAll = false;
					break;
				}
			}
		}
		return isAll;
	}
	private boolean isTreeAllChecked() {
		// An empty cache reports true, so the tree select-all box shows checked when no tree is
		// loaded.
		boolean isAll = true;
		for(TreeNode t:cache){
			if(!t.isChecked()){
				isAll =false;
				break;
			}
		}
		return isAll;
	}

	private boolean isChildAllChecked(ArrayList<TreeNode> childs) {
		boolean isAll = true;
		for (TreeNode t : childs) {
			if (!t.isChecked()) {
				isAll = false;
				break;
			}
		}
		return isAll;
	}
	/**
	 * Does not refresh the view; callers must call notifyDataSetChanged to redraw.
	 */
	public void clearSelected() {
		for (VehicleFind f :followList) {
			f.checked =false;
		}
		for (TreeNode f :cache) {
			f.setChecked(false);
		}		
	}

	
	public Set<String> getSelectedVehicle() {
		// Union of checked follow ids and checked entType-99 node ids; the set keeps one entry
		// when an id is checked in both sections.
		Set<String> ids =getSelectedFollowIds();
		ids.addAll(getSelectedTreeIds(true));
		return ids;
	}
	public Set<String> getSelectedVehicleNO() {
		Set<String> ids =getSelectedFollowNOs();
		ids.addAll(getSelectedTreeNOs(true));
		return ids;
	}
	public Set<String> getSelectFollowList() {
		return getSelectedFollowIds();
	}
	public Set<String> getSelectTreeList() {
		return getSelectedTreeIds(false);
	}
	
	
	public void selectFollow(Set<String> ids) {
		// Only adds checks and never clears others; a null or empty set does nothing and does not
		// refresh.
		if(ids!=null&&!ids.isEmpty()){
			for (VehicleFind f :followList) {
				if(ids.contains(f.vid)){
					f.checked =true;
				}
			}
			treeAdapter.notifyDataSetChanged();	
		}		
	}
	public void selectFollowMon() {		
			// Checks every follow unconditionally and refreshes.
			for (VehicleFind f :followList) {				
				f.checked =true;				
			}
			treeAdapter.notifyDataSetChanged();			
	}
	

	public void selectTree(Set<String> ids) {
		// Same rule as selectFollow: only adds checks, and a null or empty set is a no-op.
		if(ids!=null&&!ids.isEmpty()){
			for (TreeNode t:cache) {
				if(ids.contains(t.id)){
					t.setChecked(true);
				}
			}
			treeAdapter.notifyDataSetChanged();
		}
	}


	public void cancleOne(String id) {
		if(!StringUtil.isNull(id)){
			// Unchecks only the first follow with this vid.
			for (VehicleFind f :followList) {
				if(f.vid.equals(id)){
					f.checked =false;
					break;
				}
			}
			
			for (TreeNode t:cache) {
				// Unchecks every tree node with this id and its direct parent only; higher
				// ancestors keep their state.
				if(t.id.equals(id)){
					t.setChecked(false);
					TreeNode parent =t.getParent();
					if(parent!=null){						
						parent.setChecked(false);
					}
				}
			}
			
			treeAdapter.notifyDataSetChanged();
		}		
	}


}
