package com.teldavik.teldavik;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** question.html's own rules (marking, records, pause), run by node: Robolectric runs no page script. */
public class ExamRulesTest {

    @Test
    public void questionPageMarksAndKeepsAnswers() throws Exception {
        Process p = new ProcessBuilder("node", "src/test/resources/question-marking.js", "src/main/assets/question.html")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
    }
}
