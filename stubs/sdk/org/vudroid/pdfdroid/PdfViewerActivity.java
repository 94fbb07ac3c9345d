// Stand-in for VuDroid's PdfViewerActivity: the real PDF viewer can't be had here, so this screen
// only says which PDF it opened. After a fresh download (extra "pdfsavepath") it records the
// article as a kind-0 row of employee_article, the rows "my magazines" lists and the openers look
// up before downloading again. Back returns as the app's own screens do.
package org.vudroid.pdfdroid;

import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brirolin.labonline.activity.MainActivity;
import com.brirolin.labonline.common.utils.JSONUtils;
import com.brirolin.labonline.common.utils.PreferencesUtils;
import com.brirolin.labonline.dao.ArticleDaoImp;
import com.brirolin.labonline.entity.BrirolinArticleEntity;

public class PdfViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		// Needs intent data: VuDroid would render the PDF at this Uri, but here only its path is
		// shown.
		tv.setText("PDF: " + getIntent().getData().getPath());
		setContentView(tv);
		String pdfsavepath = getIntent().getStringExtra("pdfsavepath");
		if (pdfsavepath != null) {
			addpdfsql(pdfsavepath);
		}
	}

	/**
	 * PDF标题，作者，阅读量等其他信息插入DB当中去，已有记录时不再插入
	 */
	private void addpdfsql(String pdfsavepath) {
		Map<String, String> map_articleinfo = JSONUtils.parseKeyAndValueToMap(getIntent().getStringExtra("data"));
		String articleid = map_articleinfo.get("articleid");
		ArticleDaoImp adi = new ArticleDaoImp(this, null);
		if (adi.findById(articleid).size() > 0) {
			return;
		}
		BrirolinArticleEntity cae = new BrirolinArticleEntity();
		cae.setArticleid(articleid);
		// 文章类型
		cae.setKind(0);
		// 作者
		cae.setAuthor(map_articleinfo.get("source"));
		// 标题
		cae.setArticle(map_articleinfo.get("title"));
		// 阅读量
		cae.setCount(map_articleinfo.get("seenum"));
		// 分类
		cae.setType(map_articleinfo.get("type"));
		// URL地址
		cae.setUrl(map_articleinfo.get("urlhtml"));
		// PDFUrl
		cae.setPdfurl(map_articleinfo.get("urlpdf"));
		// PDF地址
		cae.setPdf_path(pdfsavepath);
		// 时间
		cae.setReleasetime(map_articleinfo.get("releasetime"));
		// 文章类型
		cae.setArticletype(map_articleinfo.get("articletype"));
		cae.setAuthor_source(map_articleinfo.get("author"));
		adi.insert(cae);
	}

	@Override
	public void onBackPressed() {
		// Only an extra "neaer" holding that same string reopens MainActivity with the menu
		// preference "skill"; otherwise Back just finishes.
		if ("neaer".equals(getIntent().getStringExtra("neaer"))) {
			PreferencesUtils.putString(this,
					"com.brirolin.labonline.constants",
					"constants.jump.memu", "skill");
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

}
