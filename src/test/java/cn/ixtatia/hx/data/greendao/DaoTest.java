/*
 * Opens the greenDAO session from SessionManager and round-trips four entity types: a message, a
 * message item, a divine entry and an ad. After each write session.clear() empties the session's
 * identity cache. The following load or query then reads the row back from SQLite, rather than
 * handing back the same Java object and making the comparison meaningless.
 */
package cn.ixtatia.hx.data.greendao;

import static org.junit.Assert.*;

import app.database.SessionManager;
import app.db.DaoSession;

import cn.ixtatia.hx.Constants;
import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.DivineLocalBean;
import cn.ixtatia.hx.data.bean.MessageDbBean;
import cn.ixtatia.hx.data.bean.MessageItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows written through the DAOs go into SQLite and come back field for field. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void daosReadBackWhatTheyWrote() {
        DaoSession session = SessionManager.getSession();

        MessageDbBean message = new MessageDbBean();
        message.setTypeId(Constants.INVALID_ID);
        message.setMessage("{\"a\":1}");
        message.setTime("2020-06-22 10:00:00");
        // insert returns the new row id, compared with the id of the row read back.
        long id = session.getMessageDbBeanDao().insert(message);
        session.clear();
        MessageDbBean readMessage = session.getMessageDbBeanDao().queryBuilder()
                .where(MessageDbBeanDao.Properties.typeId.eq(Constants.INVALID_ID)).unique();
        assertEquals(id, readMessage.getId().longValue());
        assertEquals("{\"a\":1}", readMessage.getMessage());
        assertEquals("2020-06-22 10:00:00", readMessage.getTime());

        // getNoticeItem supplies the name checked after the reload.
        MessageItemBean item = MessageItemBean.getNoticeItem();
        item.setUnreadCount(3);
        session.getMessageItemBeanDao().insert(item);
        item.setUnreadCount(0);
        // The update replaces 3 with 0, so reading 0 shows the update overwrote the inserted row
        // instead of adding one.
        session.getMessageItemBeanDao().update(item);
        session.clear();
        MessageItemBean readItem = session.getMessageItemBeanDao().load(item.getId());
        assertEquals("通知", readItem.getName());
        assertEquals(0, readItem.getUnreadCount().intValue());

        DivineLocalBean divine = new DivineLocalBean();
        divine.setContent("问");
        divine.setTime(42L);
        long divineId = session.getDivineLocalBeanDao().insert(divine);
        session.clear();
        DivineLocalBean readDivine = session.getDivineLocalBeanDao().queryBuilder()
                .where(DivineLocalBeanDao.Properties.id.eq(divineId)).unique();
        assertEquals("问", readDivine.getContent());
        assertEquals(42L, readDivine.getTime());

        AdBean ad = new AdBean();
        // The id is set by hand and serves as the key for load(7L) below.
        ad.setId(7);
        ad.setPlanName("plan");
        session.getAdBeanDao().insert(ad);
        session.clear();
        assertEquals("plan", session.getAdBeanDao().load(7L).getPlanName());
    }
}
