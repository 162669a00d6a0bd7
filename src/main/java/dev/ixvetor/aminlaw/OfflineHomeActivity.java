/*
 * Builds a right-to-left scrolling home screen in code, with no layout resources, that lists the
 * bundled books as buttons. Each book button passes its array index to the PDF reader as the
 * "book" extra. FILES and TITLES must therefore stay the same length and in the same order. A
 * final button opens the online launcher activity. The text and button helpers append to the
 * shared content layout, so the screen order follows the order of calls in onCreate.
 */
package dev.ixvetor.aminlaw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Bundled legal books that open without Internet. */
public class OfflineHomeActivity extends Activity {
    /**
     * Asset names under the books folder. A name's index is the book id the reader receives, and
     * the name itself is the preferences key for that book's saved page.
     */
    static final String[] FILES = {
        "signature-cause-obligation.pdf",
        "decisive-oath.pdf",
        "labor-egypt-saudi.pdf"
    };
    /**
     * Display titles, matched to FILES by index.
     */
    static final String[] TITLES = {
        "التوقيع وسبب الالتزام",
        "اليمين الحاسمة",
        "قانون العمل المصري والسعودي"
    };
    /**
     * Column that text and button append to; it must be assigned before either helper runs.
     */
    private LinearLayout content;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        ScrollView scroll = new ScrollView(this);
        scroll.setFitsSystemWindows(true);

        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, not density-independent units.
        content.setPadding(28, 36, 28, 32);
        // Right-to-left direction suits the Arabic text on this screen.
        content.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        content.setBackgroundColor(Color.rgb(251, 248, 241));
        scroll.addView(content);
        setContentView(scroll);

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.office_logo);
        logo.setContentDescription("شعار مكتب نادر فهمي");
        LinearLayout.LayoutParams logoLp =
            new LinearLayout.LayoutParams(220, 220);
        logoLp.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(logo, logoLp);

        text("مكتبة نادر فهمي", 25, true);
        text("محام بالاستئناف العالي ومجلس الدولة\nماجستير في القانون وباحث قانوني", 17, false);
        text("الكتب التالية محفوظة داخل التطبيق وتُقرأ دون إنترنت، بما في ذلك أول تشغيل.", 18, false);

        for (int i = 0; i < FILES.length; i++) {
            // Effectively final copy of the loop index, so each lambda keeps its own book number.
            int book = i;
            button(TITLES[i] + " — قراءة دون إنترنت", () -> {
                Intent intent = new Intent(this, OfflinePdfActivity.class);
                intent.putExtra("book", book);
                startActivity(intent);
            });
        }

        text("النسخ المرفقة: 19 أكتوبر 2026. قد تصدر تعديلات تشريعية أو طبعات أحدث؛ يلزم اتصال للتحقق من أحدث إصدار.", 16, false);
        text("الموقع والبحث المباشر والرسائل وتسجيل الدخول والتحديثات تتطلب الإنترنت.", 17, true);
        button("فتح الموقع — يتطلب إنترنت", () -> startActivity(new Intent(this, LauncherActivity.class)));

        text("مكتب نادر فهمي للمحاماة والاستشارات القانونية\nشارع المثال، مدينة النموذج، مصر\nالهاتف: 01000000000\nواتساب الأعمال: +966500000000\nlaw-office.example", 16, false);
    }

    /**
     * Appends a centred label. The size is in scaled pixels, the default unit of setTextSize, and
     * bold switches the typeface.
     */
    private void text(String value, int size, boolean bold) {
        TextView t = new TextView(this);
        t.setText(value);
        t.setTextSize(size);
        t.setTextColor(Color.rgb(38, 63, 73));
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 12, 0, 18);
        if (bold) t.setTypeface(null, Typeface.BOLD);
        content.addView(t);
    }

    /**
     * Appends a full-width button that runs the given action when clicked.
     */
    private void button(String label, Runnable action) {
        Button b = new Button(this);
        b.setText(label);
        b.setTextSize(17);
        b.setTextColor(Color.rgb(38, 63, 73));
        b.setMinHeight(64);
        b.setOnClickListener(v -> action.run());
        content.addView(b);
    }
}
