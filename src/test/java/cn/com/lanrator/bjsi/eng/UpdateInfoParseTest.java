/*
 * Checks how UpdateInfoParse maps an XML stream onto UpdateInfo fields.
 */
package cn.com.lanrator.bjsi.eng;

import static org.junit.Assert.*;

import cn.com.lanrator.bjsi.domain.UpdateInfo;
import java.io.ByteArrayInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoParseTest {
	@Test
	public void skipsUnknownTagsLeavesMissingOnesUnsetAndKeepsTheLastRepeat() throws Exception {
		// versioncode fills the version, and name and size are ignored. The second des overwrites
		// the first, and with no urlapk tag the url stays null.
		String xml = "<info><name>other</name><versioncode>1.1</versioncode><des>old</des>"
				+ "<size>9</size><des>new</des></info>";
		UpdateInfo up = UpdateInfoParse.getXmlToUpdateInfo(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("1.1", up.getVersion());
		assertEquals("new", up.getDes());
		assertNull(up.getUrl());
	}
}
