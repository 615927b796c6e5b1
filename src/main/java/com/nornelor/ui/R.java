package com.nornelor.ui;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int back1 = 0x7f020000;
		public static final int back1_small = 0x7f020001;
		public static final int back2 = 0x7f020002;
		public static final int back2_small = 0x7f020003;
		public static final int btn_list = 0x7f020004;
		public static final int btn_next = 0x7f020005;
		public static final int btn_next_disabled = 0x7f020006;
		public static final int btn_prev = 0x7f020007;
		public static final int btn_prev_disabled = 0x7f020008;
		public static final int ic_launcher = 0x7f020009;
		public static final int icon_about = 0x7f02000a;
		public static final int icon_alarms = 0x7f02000b;
		public static final int icon_bible = 0x7f02000c;
		public static final int icon_home_sun = 0x7f02000d;
		public static final int icon_other_date = 0x7f02000e;
		public static final int splash = 0x7f02000f;
	}

	public static final class id {
		public static final int simpleListItemTextView = 0x7f070000;
	}

	public static final class integer {
		public static final int splash_delay = 0x7f050000;
	}

	public static final class layout {
		public static final int main = 0x7f030000;
		public static final int simple_list_item = 0x7f030001;
	}

	public static final class raw {
		public static final int alarm = 0x7f040000;
	}

	public static final class string {
		public static final int app_name = 0x7f060001;
		public static final int hello = 0x7f060000;
	}
}
