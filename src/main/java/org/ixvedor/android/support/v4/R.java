package org.ixvedor.android.support.v4;

public final class R {
	public static final class attr {
		public static final int cacheColorHint=0x7f01000d;
		public static final int choiceMode=0x7f010019;
		public static final int dividerWidth=0x7f010018;
		public static final int drawSelectorOnTop=0x7f010009;
		public static final int entries=0x7f010016;
		public static final int fastScrollEnabled=0x7f01000e;
		public static final int footerDividersEnabled=0x7f01001a;
		public static final int gravity=0x7f010015;
		public static final int headerDividersEnabled=0x7f01001b;
		public static final int hlvdivider=0x7f010017;
		public static final int horizontalSpacing=0x7f010010;
		public static final int listSelector=0x7f01000a;
		public static final int numRows=0x7f010014;
		public static final int rowHeight=0x7f010013;
		public static final int scrollingCache=0x7f01000b;
		public static final int smoothScrollbar=0x7f01000f;
		public static final int stretchMode=0x7f010012;
		public static final int textFilterEnabled=0x7f01000c;
		public static final int verticalSpacing=0x7f010011;
	}
	public static final class color {
		public static final int item_background=0x7f0c0082;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f060017;
		public static final int activity_vertical_margin=0x7f060022;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f020146;
	}
	public static final class id {
		public static final int android_list=0x7f0d0066;
		public static final int android_random_number=0x7f0d0065;
		public static final int android_random_selection=0x7f0d0064;
		public static final int grid=0x7f0d005e;
		public static final int hgrid=0x7f0d005d;
		public static final int hlist=0x7f0d005f;
		public static final int hrandom_number=0x7f0d0061;
		public static final int hrandom_selection=0x7f0d0060;
		public static final int list=0x7f0d0051;
		public static final int random_number=0x7f0d0063;
		public static final int random_selection=0x7f0d0062;
	}
	public static final class integer {
		public static final int config_MaxConcurrentDownloadsAllowed=0x7f080001;
		public static final int config_downloadDataDirLowSpaceThreshold=0x7f080002;
		public static final int config_downloadDataDirSize=0x7f080003;
	}
	public static final class layout {
		public static final int activity_gridview=0x7f03001a;
		public static final int activity_listview=0x7f03001b;
		public static final int activity_listview_compare=0x7f03001c;
	}
	public static final class plurals {
		public static final int notif_summary_active=0x7f0e0000;
		public static final int notif_summary_waiting=0x7f0e0001;
	}
	public static final class string {
		public static final int app_label=0x7f0a0097;
		public static final int app_name=0x7f0a0098;
		public static final int button_cancel_download=0x7f0a00a1;
		public static final int button_queue_for_wifi=0x7f0a00a2;
		public static final int button_start_now=0x7f0a00a3;
		public static final int download_no_application_title=0x7f0a00b9;
		public static final int download_percent=0x7f0a00ba;
		public static final int download_remaining=0x7f0a00bb;
		public static final int download_unknown_title=0x7f0a00bc;
		public static final int notification_download_complete=0x7f0a00fa;
		public static final int notification_download_failed=0x7f0a00fb;
		public static final int notification_need_wifi_for_size=0x7f0a00fc;
		public static final int notification_paused_in_background=0x7f0a00fd;
		public static final int permdesc_accessAllDownloads=0x7f0a010f;
		public static final int permdesc_downloadCacheNonPurgeable=0x7f0a0110;
		public static final int permdesc_downloadCompletedIntent=0x7f0a0111;
		public static final int permdesc_downloadManager=0x7f0a0112;
		public static final int permdesc_downloadManagerAdvanced=0x7f0a0113;
		public static final int permdesc_downloadWithoutNotification=0x7f0a0114;
		public static final int permdesc_seeAllExternal=0x7f0a0115;
		public static final int permlab_accessAllDownloads=0x7f0a0116;
		public static final int permlab_downloadCacheNonPurgeable=0x7f0a0117;
		public static final int permlab_downloadCompletedIntent=0x7f0a0118;
		public static final int permlab_downloadManager=0x7f0a0119;
		public static final int permlab_downloadManagerAdvanced=0x7f0a011a;
		public static final int permlab_downloadWithoutNotification=0x7f0a011b;
		public static final int wifi_recommended_body=0x7f0a0192;
		public static final int wifi_recommended_title=0x7f0a0193;
		public static final int wifi_required_body=0x7f0a0194;
		public static final int wifi_required_title=0x7f0a0195;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f090038;
		public static final int AppTheme=0x7f090039;
	}
	public static final class styleable {
		public static final int[] HAbsListView={
			R.attr.drawSelectorOnTop, R.attr.listSelector, R.attr.scrollingCache, R.attr.textFilterEnabled, R.attr.cacheColorHint, R.attr.fastScrollEnabled, R.attr.smoothScrollbar
		};
		public static final int HAbsListView_cacheColorHint=4;
		public static final int HAbsListView_drawSelectorOnTop=0;
		public static final int HAbsListView_fastScrollEnabled=5;
		public static final int HAbsListView_listSelector=1;
		public static final int HAbsListView_scrollingCache=2;
		public static final int HAbsListView_smoothScrollbar=6;
		public static final int HAbsListView_textFilterEnabled=3;
		public static final int[] HGridView={
			R.attr.horizontalSpacing, R.attr.verticalSpacing, R.attr.stretchMode, R.attr.rowHeight, R.attr.numRows, R.attr.gravity
		};
		public static final int HGridView_gravity=5;
		public static final int HGridView_horizontalSpacing=0;
		public static final int HGridView_numRows=4;
		public static final int HGridView_rowHeight=3;
		public static final int HGridView_stretchMode=2;
		public static final int HGridView_verticalSpacing=1;
		public static final int[] HListView={
			R.attr.entries, R.attr.hlvdivider, R.attr.dividerWidth, R.attr.choiceMode, R.attr.footerDividersEnabled, R.attr.headerDividersEnabled
		};
		public static final int HListView_choiceMode=3;
		public static final int HListView_dividerWidth=2;
		public static final int HListView_entries=0;
		public static final int HListView_footerDividersEnabled=4;
		public static final int HListView_headerDividersEnabled=5;
		public static final int HListView_hlvdivider=1;
	}
}
