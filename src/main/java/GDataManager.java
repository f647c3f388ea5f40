import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The game's saved data, one RecordStore per data type. Repairing the game deletes the stores one
 * type per call; type 5 means all are done.
 */
public class GDataManager {
	public static final String[] DATATYPE_NAMES = { "user", "setting", "map", "ui", "image" };
	public static final String[] DATATYPE_CNAMES = { "用户数据", "游戏设置", "地图数据", "界面数据", "图片数据" };
	public static int cleanOldRMSType = 5;

	public static void cleanOldRMS() {
		if (cleanOldRMSType >= DATATYPE_NAMES.length) {
			return;
		}
		try {
			RecordStore.deleteRecordStore(DATATYPE_NAMES[cleanOldRMSType]);
		} catch (RecordStoreNotFoundException e) {
			// nothing saved of this type
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		cleanOldRMSType++;
	}

	/**
	 * Saves Defaults.userInfo (uid, session, user id) as the one record of the user store.
	 */
	public static void writeUserDataToRMS() {
		try {
			RecordStore rs = RecordStore.openRecordStore(DATATYPE_NAMES[0], true);
			IoBuffer data = new IoBuffer();
			for (int i = 0; i < Defaults.userInfo.length; i++) {
				data.putString(Defaults.userInfo[i] == null ? "" : Defaults.userInfo[i]);
			}
			byte[] bytes = data.toBuffer();
			if (rs.getNumRecords() == 0) {
				rs.addRecord(bytes, 0, bytes.length);
			} else {
				rs.setRecord(1, bytes, 0, bytes.length);
			}
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
