package com.dorlevan.pcontrol;

import android.app.Application;
import android.os.Environment;

import com.dorlevan.pcontrol.services.LogService;
import com.dorlevan.pcontrol.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J36: LogService, started as the system would (nothing in the app starts it), makes its log folder and files, on mounted media in the app's own folder. */
@RunWith(RobolectricTestRunner.class)
public class J36LogCaptureTest {

    @Test
    public void startingTheServiceMakesTodaysLogFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<LogService> service = Robolectric.buildService(LogService.class).create();
        service.startCommand(0, 1);
        File dir = new File(app.getExternalFilesDir(null), "ITL_PC_Logs");
        String name = "logcat-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(name + ".log", Constant.LastLogdate);
        assertTrue(new File(dir, name + ".log").isFile());
        assertTrue(new File(dir, name + "_self.log").isFile());
        // a start (START_STICKY) after the reader ended (no logcat here) starts a new one
        File self = new File(dir, name + "_self.log");
        self.delete();
        for (int i = 0; i < 100 && !self.isFile(); i++) {
            Thread.sleep(100);
            service.startCommand(0, 2 + i);
        }
        assertTrue(self.isFile());
        service.destroy();
    }
}
