/*
 * Builds ConfigManager on the app's bundled configuration and checks what each getter reads from
 * it. It then places a newer diagnosis file and an older trust list in a download directory and
 * checks which source each getter uses. The second test records that directory in the shared
 * preferences file the manager reads, so the preference must be committed before the manager is
 * constructed.
 */
package com.huawei.hwdiagnosis.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.hwdiagnosis.config.permission.PermissionConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Context mContext = BaseApplication.getAppContext();

    @Test
    public void readsEveryBundledConfig() {
        ConfigManager manager = new ConfigManager(mContext);

        // Diagnosis lists are looked up by device type and scene. An empty scene yields an empty
        // list, as the watch check below shows.
        List<DiagnosisBaseEntity> mainPage = manager.getDiagnosisList("phone", "startMainPage");
        assertTrue(names(mainPage).contains("quickdetect"));
        DiagnosisBaseEntity wear = manager.getDiagnosisList("tablet", "foundation").get(0);
        assertEquals("connector_wear/foundation/DeviceManagerTask",
                wear.getName() + "/" + wear.getPluginName() + "/" + wear.getTaskName());
        assertTrue(manager.getDiagnosisList("watch", "").isEmpty());
        // Version and update cycle are joined into one string, so a single assertion reports both
        // values when it fails.
        assertEquals("1/168", manager.getDiagnosisInfo().getVersion() + "/"
                + manager.getDiagnosisInfo().getUpdateCycle());

        assertEquals(168, manager.getAssociateHeadInfo().getUpdateCycle());

        // A null first argument still yields a non-empty server list for both the phone and tablet
        // device types.
        List<CountryServerEntity> servers = manager.getCountryServerList(null, "phone");
        assertTrue(servers.get(0).getUrl().startsWith("https://127.0.0.1"));
        assertTrue(!manager.getCountryServerList(null, "tablet").isEmpty());

        List<PermissionConfigEntity> permissions = manager.getPermissionConfig();
        assertTrue(permissions.get(0).getDangerousPermissions()
                .contains("android.permission.BLUETOOTH_CONNECT"));
        // The first permission entry lists three permissions in all, and BLUETOOTH_CONNECT is
        // among its dangerous ones.
        assertEquals(3, permissions.get(0).getAllPermissions().size());

        Map<String, String> signatures = manager.getAuthorizedSignatures();
        // The bundled trust list maps the listed package name to a 64-character signature string.
        assertEquals(64, signatures.get("com.huawei.phoneservice").length());

        // Notify config ids 0 and 1 both resolve to version "1".
        assertEquals("1", manager.getNotifyConfigVersion(0).getVersion());
        assertEquals("1", manager.getNotifyConfigVersion(1).getVersion());
    }

    @Test
    public void downloadedConfigWinsOnlyWhenNewer() throws Exception {
        File dir = new File(mContext.getFilesDir(), "download");
        dir.mkdirs();
        // Declares version 2 with update cycle 5. The asserted cycle of 5 shows this file replaced
        // the bundled one, whose cycle is 168 per the first test.
        write(new File(dir, "diagnosis_task.xml"), "<diagnosisconfig version=\"2\" updatecycle=\"5\"/>");
        // Declares version 0 and lists only another package. The bundled entry for the
        // phone-service package still answers afterwards, so a downloaded file that is not newer
        // is ignored.
        write(new File(dir, "trust_list_config.json"), "{\"system\":{},\"description\":{\"version\":\"0\"},"
                + "\"data\":{\"permission\":[{\"packagename\":\"a.b\",\"appfingerprint\":\"00\"}]}}");
        // The test sets only this key, yet the diagnosis file is read from the directory, so the
        // manager finds downloaded files through it. commit writes the value before the manager
        // below is built.
        mContext.getSharedPreferences(ConfigParams.CONFIG_UPDATE_PATH_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE, dir.getPath()).commit();

        ConfigManager manager = new ConfigManager(mContext);
        assertEquals(5, manager.getDiagnosisInfo().getUpdateCycle());
        assertTrue(manager.getAuthorizedSignatures().containsKey("com.huawei.phoneservice"));
    }

    /**
     * Collects entity names so that membership can be checked on the list.
     */
    private static List<String> names(List<DiagnosisBaseEntity> entities) {
        return entities.stream().map(DiagnosisBaseEntity::getName).collect(Collectors.toList());
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
