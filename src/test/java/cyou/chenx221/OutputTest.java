/*
 * Checks the CSV export and download endpoints. export(...) asks for a generated file of one data
 * type and returns its UTF-8 body. download(...) fetches a file by name from the folder that
 * CsvHelper writes to. Rows end in CRLF after a Chinese header for each type, and the fixture rows
 * carry fixed values such as the birthday 2005-01-02 for students.
 */
package cyou.chenx221;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import cyou.chenx221.helper.CsvHelper;
import cyou.chenx221.pojo.Course;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class OutputTest extends WebTest {

    private String export(String... params) throws Exception {
        // Fails unless the response is sent as the attachment export.csv.
        return get(ADMIN, "/output/export-csv", params).andExpect(header().string("Content-Disposition", "attachment; filename=export.csv"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void exportEachType() throws Exception {
        int zhang = student("张三", "3班");
        int li = student("李四", "1班");
        int chinese = course("语文", "基础");
        int scoreId = score(li, chinese, 77);
        int teacherId = teacher("王老师", chinese, "3班");
        String student = "学生ID,学生姓名,性别,出生日期,联系方式,班级\r\n";
        assertEquals(student + zhang + ",张三,男,2005-01-02,123,3班\r\n" + li + ",李四,男,2005-01-02,123,1班\r\n", export("type", "student"));
        // The classes filter keeps only 张三, the one student in 3班.
        assertEquals(student + zhang + ",张三,男,2005-01-02,123,3班\r\n", export("type", "student", "classes", "3班"));
        assertEquals("课程ID,课程名,课程描述\r\n" + chinese + ",语文,基础\r\n", export("type", "course"));
        assertEquals("成绩ID,学生ID,学生姓名,课程ID,课程名称,成绩\r\n" + scoreId + "," + li + ",李四," + chinese + ",语文,77\r\n",
                export("type", "score"));
        assertEquals("教师ID,姓名,性别,出生日期,授课课程ID,授课课程名,授课班级\r\n" + teacherId + ",王老师,女,1980-05-05," + chinese + ",语文,3班\r\n",
                export("type", "teacher"));
        // An unknown type makes the request throw instead of returning an empty file.
        assertThrows(Exception.class, () -> export("type", "bogus"));
    }

    @Test
    void downloadReadsOnlyInsideTheFileFolder() throws Exception {
        // A name that climbs out of the folder gets an empty body rather than the file.
        assertEquals("", download("../pom.xml"));
    }

    @Test
    void filesWrittenBackToBackKeepTheirOwnRows() throws Exception {
        String first = new CsvHelper().generateCourseCSVFile(List.of(new Course(1, "语文", "a")));
        String second = new CsvHelper().generateCourseCSVFile(List.of(new Course(2, "数学", "b")));
        // Two files written one after another get different names, so the second does not
        // overwrite the first.
        assertNotEquals(first, second);
        assertEquals("课程ID,课程名,课程描述\r\n1,语文,a\r\n", download(first));
        assertEquals("课程ID,课程名,课程描述\r\n2,数学,b\r\n", download(second));
    }

    private String download(String file) throws Exception {
        return get(ADMIN, "/output/get-csv", "filename", file).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }
}
