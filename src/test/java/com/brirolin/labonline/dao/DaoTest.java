/*
 * Exercises ArticleDaoImp and ClassifyDaoImp on the Robolectric application's database. Articles
 * are inserted, found by id, listed by kind and deleted. Classification rows are read back by
 * level, where a row's parent id decides its level. The classify tests empty the table first, so
 * the counts depend only on their own rows.
 */
package com.brirolin.labonline.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brirolin.labonline.entity.BrirolinArticleEntity;
import com.brirolin.labonline.entity.BrirolinClassifyEntity;

/** The local tables: downloaded articles and the product classification, on the app's own DbHelper. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	/**
	 * Only the id and kind vary; title and PDF path are built from the id, so a lookup by id can
	 * be checked against them.
	 */
	private static BrirolinArticleEntity article(String id, int kind) {
		BrirolinArticleEntity a = new BrirolinArticleEntity();
		a.setArticleid(id);
		a.setKind(kind);
		a.setArticle("标题" + id);
		a.setCount("3");
		a.setArticletype("0");
		a.setPdf_path("/sdcard/" + id + ".pdf");
		return a;
	}

	@Test
	public void articlesAreStoredFoundListedByKindAndDeleted() {
		ArticleDaoImp dao = new ArticleDaoImp(RuntimeEnvironment.getApplication(), null);
		dao.insert(article("a1", 0));
		dao.insert(article("v1", 1));

		List<BrirolinArticleEntity> found = dao.findById("a1");
		assertEquals(1, found.size());
		assertEquals("/sdcard/a1.pdf", found.get(0).getPdf_path());
		assertEquals("标题a1", found.get(0).getArticle());
		// Two rows are stored but only one has kind 0.
		assertEquals(1, dao.findAll(0).size());
		assertEquals("v1", dao.findAll(1).get(0).getArticleid());

		dao.delete("a1");
		assertTrue(dao.findById("a1").isEmpty());
		assertTrue(dao.findAll(0).isEmpty());
	}

	@Test
	public void classificationLevelsFollowHigherupcode() {
		ClassifyDaoImp dao = new ClassifyDaoImp(RuntimeEnvironment.getApplication());
		dao.deleteAll();
		// The fourth argument is the parent's id: empty for k1 and k2, k1 for k11, k11 for k111.
		dao.insertList(Arrays.asList(
				new BrirolinClassifyEntity("k1", "101", "试剂", "", "0"),
				new BrirolinClassifyEntity("k2", "102", "仪器", "", "0"),
				new BrirolinClassifyEntity("k11", "10101", "生化试剂", "k1", "0"),
				new BrirolinClassifyEntity("k111", "1010101", "肝功", "k11", "1")));

		List<BrirolinClassifyEntity> one = dao.findAllLevelOne();
		assertEquals(2, one.size());
		assertEquals("k1", one.get(0).getClassifyid());
		assertEquals("k2", one.get(1).getClassifyid());
		// findAllLevelTwo returns direct children only: k111 belongs to k11, not k1, and k2 has
		// none.
		assertEquals("生化试剂", dao.findAllLevelTwo("k1").get(0).getClassifyname());
		assertTrue(dao.findAllLevelTwo("k2").isEmpty());
		assertEquals("1010101", dao.findByclassifyid("k111").getClassifycode());

		dao.deleteAll();
		assertTrue(dao.findAllLevelOne().isEmpty());
	}

	@Test
	public void aClassifyIdWithNoRowIsNull() {
		ClassifyDaoImp dao = new ClassifyDaoImp(RuntimeEnvironment.getApplication());
		dao.deleteAll();
		dao.insertList(Arrays.asList(new BrirolinClassifyEntity("k1", "101", "试剂", "", "0")));

		// An unknown id yields null rather than an exception or an empty entity.
		assertNull(dao.findByclassifyid("k9"));
	}
}
