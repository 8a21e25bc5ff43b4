/*
 * Robolectric tests of the app start, of resource names and of the consent asked on a first start.
 * The consent tests build GuideActivity directly, then play the PrivacyActivity it started by hand
 * through answerPrivacy and deliver its result back to the guide, because Robolectric only records
 * a started activity. A second GuideActivity in each consent test reads the flag saved by the
 * first.
 */
package com.syvotor.oppogobang;

import static com.syvotor.oppogobang.GameTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.syvotor.oppogobang.slice.GuideActivity;
import com.syvotor.oppogobang.slice.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The start of the app, its resources and the consent asked for on a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theLauncherActivityForwardsToTheGameScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher is MainAbility, which only forwards: it starts GuideActivity and
        // finishes itself.
        assertEquals(MainAbility.class.getName(), launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainAbility.class, launch).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachResourceTheCodeNamesResolvesToTheResourceOfThatName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Captures type and name from each reference such as R.id.btn_confirm, as groups 1 and 2.
        Pattern reference = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // Path.endsWith compares whole name elements, so only a file named exactly R.java is
            // left out, not any file whose name ends in those letters.
            sources = files.filter(path -> path.toString().endsWith(".java") && !path.endsWith("R.java")).collect(Collectors.toList());
        }
        int checked = 0;
        for (Path source : sources) {
            Matcher matcher = reference.matcher(new String(Files.readAllBytes(source), "UTF-8"));
            while (matcher.find()) {
                // Reads the constant from the nested class, for example R$id.btn_confirm, then
                // asks the resource table for that id's type and entry name, which must match the
                // text in the source.
                int id = Class.forName(R.class.getName() + "$" + matcher.group(1)).getField(matcher.group(2)).getInt(null);
                assertEquals(matcher.group(1), resources.getResourceTypeName(id));
                assertEquals(matcher.group(2), resources.getResourceEntryName(id));
                checked++;
            }
        }
        // Paths.get with a relative path resolves against the working directory; run from
        // elsewhere the walk finds nothing and the loop checks nothing, which this count catches.
        assertTrue(checked > 30);
    }

    @Test
    public void agreeingToPrivacyLeadsToTheGameAndIsNotAskedAgain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        PrivacyActivity privacy = answerPrivacy(guide, R.id.btn_confirm);
        // After agreeing, the guide moves on to MainAbility and finishes.
        assertEquals(MainAbility.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(prefs().isAcceptPrivacy());

        // This guide sees the saved acceptance and starts nothing.
        GuideActivity next = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivity());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void rejectingPrivacyClosesTheGameAndAsksAgainNextTime() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        answerPrivacy(guide, R.id.btn_cancel);
        assertTrue(guide.isFinishing());
        // Rejecting closes the guide without starting the game, and the flag stays false so the
        // next guide asks again.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(prefs().isAcceptPrivacy());

        GuideActivity next = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the intent the guide started, runs it as a PrivacyActivity, clicks the given button,
     * and hands that activity's result code and intent back to the guide.
     */
    private static PrivacyActivity answerPrivacy(GuideActivity guide, int buttonId) {
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        privacy.findViewById(buttonId).performClick();
        // receiveResult matches the result to the request made with this intent, so the intent the
        // guide started is passed back, not a new one.
        shadowOf(guide).receiveResult(intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        return privacy;
    }
}
