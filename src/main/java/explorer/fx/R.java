package explorer.fx;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int botbar=0x7f020001;
        public static final int cb=0x7f020002;
        public static final int clip_cross=0x7f020003;
        public static final int close=0x7f020004;
        public static final int folderback=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int icoapk=0x7f020007;
        public static final int icodef=0x7f020008;
        public static final int icofolder=0x7f020009;
        public static final int icojpg=0x7f02000a;
        public static final int icomov=0x7f02000b;
        public static final int icomp3=0x7f02000c;
        public static final int icon_search=0x7f02000d;
        public static final int icon_search1=0x7f02000e;
        public static final int icon_sel=0x7f02000f;
        public static final int icon_sel1=0x7f020010;
        public static final int icopng=0x7f020011;
        public static final int icotxt=0x7f020012;
        public static final int icozip=0x7f020013;
        public static final int pre_banner=0x7f020014;
        public static final int sel0=0x7f020015;
        public static final int sel1=0x7f020016;
    }
    public static final class id {
        public static final int LinLayBot=0x7f060007;
        public static final int LinLayFill=0x7f060008;
        public static final int adsdkContent=0x7f060004;
        public static final int content=0x7f06000a;
        public static final int gifView=0x7f060013;
        public static final int handle=0x7f06000b;
        public static final int imageView1=0x7f06000f;
        public static final int ivExplo=0x7f060001;
        public static final int ivSel=0x7f060000;
        public static final int iv_close=0x7f060014;
        public static final int linLayBanner=0x7f060005;
        public static final int linLayFillCb=0x7f06000d;
        public static final int linLayMSel=0x7f06000e;
        public static final int linLaySearch=0x7f060011;
        public static final int linLaySplit=0x7f060012;
        public static final int scrollView1=0x7f060006;
        public static final int scrollView2=0x7f06000c;
        public static final int slidingDrawer1=0x7f060009;
        public static final int textView1=0x7f060015;
        public static final int textView2=0x7f060010;
        public static final int textView3=0x7f060016;
        public static final int textView4=0x7f060017;
        public static final int tvCdata=0x7f060003;
        public static final int tvFolder=0x7f060002;
    }
    public static final class layout {
        public static final int exp=0x7f030000;
        public static final int expclip=0x7f030001;
        public static final int main=0x7f030002;
        public static final int options=0x7f030003;
    }
    public static final class raw {
        public static final int click=0x7f040000;
        public static final int trash=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
