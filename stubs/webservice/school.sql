-- Schema and seed data of the school web service stand-in (H2). Dates are relative to
-- CURRENT_DATE, so that due dates, periods, birthdays and today's attendance always have rows
-- (the birthday is a whole number of leap-year cycles back, so it falls today on 29 February too).

CREATE TABLE sessions(name VARCHAR(20) PRIMARY KEY, seq INT NOT NULL, is_current BOOLEAN NOT NULL);
CREATE TABLE students(id INT PRIMARY KEY, name VARCHAR(100), parent_id INT, dob DATE, admission_no VARCHAR(20), image VARCHAR(100), phone VARCHAR(20));
-- a student's record in one session; its id is the student id the app stores
CREATE TABLE enrollments(id INT PRIMARY KEY, student_id INT REFERENCES students(id), session VARCHAR(20) REFERENCES sessions(name), class_name VARCHAR(20));
CREATE TABLE employees(id INT PRIMARY KEY, name VARCHAR(100), role VARCHAR(20), mobile_id VARCHAR(500));
-- ref_id: the enrollment id of a Student login, the employee id of a Teacher or Management login
CREATE TABLE users(username VARCHAR(50) PRIMARY KEY, password VARCHAR(50), role VARCHAR(20), ref_id INT);
-- audience Student or Teacher; target_id NULL means every one of them in the session;
-- ref_id is the record the notification opens (event, subject, receipt, poll, award, visitor)
CREATE TABLE notifications(id INT AUTO_INCREMENT PRIMARY KEY, audience VARCHAR(10), session VARCHAR(20), target_id INT, ref_id INT,
    ndate DATE, ntype VARCHAR(50), url VARCHAR(200), description VARCHAR(1000), file_name VARCHAR(200), heading VARCHAR(200));
CREATE TABLE subjects(id INT PRIMARY KEY, name VARCHAR(50));
CREATE TABLE class_tests(id INT PRIMARY KEY, session VARCHAR(20), class_name VARCHAR(20), subject_id INT REFERENCES subjects(id), test_date DATE, max_marks INT);
CREATE TABLE class_test_marks(test_id INT REFERENCES class_tests(id), enrollment_id INT REFERENCES enrollments(id), marks INT);
CREATE TABLE periodic_results(enrollment_id INT REFERENCES enrollments(id), subject_id INT REFERENCES subjects(id), test_name VARCHAR(50), grade VARCHAR(5), marks VARCHAR(10));
CREATE TABLE events(id INT PRIMARY KEY, session VARCHAR(20), heading VARCHAR(200), uploaded DATE);
CREATE TABLE event_images(event_id INT REFERENCES events(id), file VARCHAR(100));
CREATE TABLE holidays(session VARCHAR(20), hdate DATE, description VARCHAR(200));
CREATE TABLE leave_requests(id INT AUTO_INCREMENT PRIMARY KEY, enrollment_id INT REFERENCES enrollments(id), start_date VARCHAR(20), end_date VARCHAR(20),
    reason VARCHAR(1000), requested_on DATE DEFAULT CURRENT_DATE);
CREATE TABLE polls(id INT PRIMARY KEY, question VARCHAR(500), option1 VARCHAR(100), option2 VARCHAR(100), option3 VARCHAR(100), option4 VARCHAR(100), expire_on DATE);
CREATE TABLE poll_answers(poll_id INT REFERENCES polls(id), enrollment_id INT REFERENCES enrollments(id), answer VARCHAR(100), comments VARCHAR(1000),
    PRIMARY KEY(poll_id, enrollment_id));
CREATE TABLE installments(id INT PRIMARY KEY, session VARCHAR(20), month_name VARCHAR(20), due_date DATE);
CREATE TABLE fee_heads(installment_id INT REFERENCES installments(id), head VARCHAR(50), amount DECIMAL(10, 2));
-- a receipt pays one installment in full
CREATE TABLE receipts(id INT PRIMARY KEY, enrollment_id INT REFERENCES enrollments(id), installment_id INT REFERENCES installments(id), paid_on DATE, mode VARCHAR(10));
-- status P present, A absent, L leave
CREATE TABLE attendance(enrollment_id INT REFERENCES enrollments(id), adate DATE, status CHAR(1));
-- status P present, H half day leave, F full day leave
CREATE TABLE staff_attendance(employee_id INT REFERENCES employees(id), session VARCHAR(20), adate DATE, status CHAR(1));
CREATE TABLE awards(id INT PRIMARY KEY, award_date DATE, title VARCHAR(200), description VARCHAR(1000));
CREATE TABLE visitors(id INT PRIMARY KEY, visit_date DATE, visitor_name VARCHAR(100), purpose VARCHAR(1000));
CREATE TABLE recent_updates(udate DATE, activity_type VARCHAR(50), employee_id INT REFERENCES employees(id), description VARCHAR(1000));
-- the app's ReportType values; days NULL is the whole history
CREATE TABLE report_periods(code VARCHAR(10) PRIMARY KEY, days INT);

-- every installment of every student, with what it totals and the receipt that paid it, if any
CREATE VIEW installment_dues AS
SELECT e.id AS enrollment_id, e.student_id, e.session, e.class_name, i.id AS installment_id, i.month_name, i.due_date,
       (SELECT SUM(h.amount) FROM fee_heads h WHERE h.installment_id = i.id) AS total, r.id AS receipt_id, r.paid_on, r.mode
FROM enrollments e JOIN installments i ON i.session = e.session
LEFT JOIN receipts r ON r.enrollment_id = e.id AND r.installment_id = i.id;

INSERT INTO sessions VALUES ('2026-2027', 1, TRUE), ('2027-2028', 2, FALSE);
INSERT INTO students VALUES
 (1, 'Aarav Sharma', 1, DATEADD('YEAR', -12, CURRENT_DATE), 'BIS1001', 'aarav.png', '9816000001'),
 (2, 'Diya Sharma', 1, DATEADD('DAY', 40, DATEADD('YEAR', -7, CURRENT_DATE)), 'BIS1002', 'diya.png', '9816000001'),
 (3, 'Kabir Verma', 2, DATEADD('DAY', 100, DATEADD('YEAR', -10, CURRENT_DATE)), 'BIS1003', 'kabir.png', '9816000002'),
 (4, 'Meera Thakur', 3, DATEADD('DAY', 200, DATEADD('YEAR', -7, CURRENT_DATE)), 'BIS1004', 'meera.png', '9816000003');
INSERT INTO enrollments VALUES (101, 1, '2026-2027', 'V-A'), (102, 2, '2026-2027', 'II-B'), (103, 3, '2026-2027', 'V-A'),
 (104, 4, '2026-2027', 'II-B'), (201, 1, '2027-2028', 'VI-A'), (202, 2, '2027-2028', 'III-B');
INSERT INTO employees VALUES (11, 'Ritu Kapoor', 'Teacher', NULL), (12, 'Anil Mehta', 'Management', NULL),
 (13, 'Sunil Rana', 'Teacher', NULL), (14, 'Neha Chauhan', 'Teacher', NULL);
INSERT INTO users VALUES ('parent1', 'pass1', 'Student', 101), ('parent2', 'pass4', 'Student', 103),
 ('teacher1', 'pass2', 'Teacher', 11), ('admin', 'pass3', 'Management', 12);

INSERT INTO subjects VALUES (1, 'Mathematics'), (2, 'Science'), (3, 'English');
INSERT INTO class_tests VALUES (1, '2026-2027', 'V-A', 1, DATEADD('DAY', -20, CURRENT_DATE), 25), (2, '2026-2027', 'V-A', 1, DATEADD('DAY', -6, CURRENT_DATE), 25),
 (3, '2026-2027', 'V-A', 3, DATEADD('DAY', -10, CURRENT_DATE), 20), (4, '2026-2027', 'II-B', 2, DATEADD('DAY', -4, CURRENT_DATE), 20);
INSERT INTO class_test_marks VALUES (1, 101, 22), (1, 103, 18), (2, 101, 19), (2, 103, 23), (3, 101, 17), (3, 103, 15), (4, 102, 18), (4, 104, 12);
INSERT INTO periodic_results VALUES (101, 1, 'Periodic Test 1', 'A1', '46/50'), (101, 1, 'Periodic Test 2', 'A2', '42/50'),
 (101, 2, 'Periodic Test 1', 'B1', '38/50'), (101, 2, 'Periodic Test 2', 'A2', '41/50'), (102, 3, 'Periodic Test 1', 'A1', '48/50');

INSERT INTO events VALUES (1, '2026-2027', 'Annual Sports Day', DATEADD('DAY', -8, CURRENT_DATE)),
 (2, '2026-2027', 'Science Exhibition', DATEADD('DAY', -30, CURRENT_DATE));
INSERT INTO event_images VALUES (1, 'sports1.png'), (1, 'sports2.png'), (2, 'science1.png');
INSERT INTO holidays VALUES ('2026-2027', DATEADD('DAY', 3, CURRENT_DATE), 'School Foundation Day'),
 ('2026-2027', DATEADD('DAY', 4, CURRENT_DATE), 'Local Festival'),
 ('2026-2027', DATEADD('DAY', 40, CURRENT_DATE), 'Winter Vacation begins'),
 ('2026-2027', DATEADD('DAY', 75, CURRENT_DATE), 'Annual Day'),
 ('2027-2028', DATEADD('DAY', 140, CURRENT_DATE), 'New Session Orientation');
INSERT INTO polls VALUES (1, 'Should the school start a weekend robotics club?', 'Yes', 'No', 'Not sure', '', DATEADD('DAY', 10, CURRENT_DATE)),
 (2, 'Preferred time for parent-teacher meetings', 'Morning', 'Afternoon', 'Evening', 'Saturday', DATEADD('DAY', -3, CURRENT_DATE));
INSERT INTO poll_answers VALUES (2, 101, 'Evening', 'After office hours please');

-- monthly installments: three past, this month's and next month's, plus the new session's first
INSERT INTO installments SELECT X + 4, '2026-2027', FORMATDATETIME(d, 'MMMM', 'en'), d
 FROM (SELECT X, DATEADD('DAY', 9, DATEADD('MONTH', X, CAST(DATE_TRUNC('MONTH', CURRENT_DATE) AS DATE))) AS d FROM SYSTEM_RANGE(-3, 1));
INSERT INTO installments SELECT 9, '2027-2028', FORMATDATETIME(d, 'MMMM', 'en'), d
 FROM (SELECT DATEADD('DAY', 9, DATEADD('MONTH', 4, CAST(DATE_TRUNC('MONTH', CURRENT_DATE) AS DATE))) AS d);
INSERT INTO fee_heads SELECT i.id, h.head, h.amount FROM installments i
 CROSS JOIN (VALUES ('Tuition Fee', 4500), ('Transport Fee', 1500), ('Computer Fee', 500)) AS h(head, amount);
-- installment ids: 1 to 3 past, 4 this month, 5 next month
INSERT INTO receipts VALUES
 (5001, 101, 1, DATEADD('DAY', -2, (SELECT due_date FROM installments WHERE id = 1)), 'Online'),
 (5002, 101, 2, DATEADD('DAY', -1, (SELECT due_date FROM installments WHERE id = 2)), 'Offline'),
 (5003, 101, 3, DATEADD('DAY', -12, CURRENT_DATE), 'Online'),
 (5004, 102, 1, DATEADD('DAY', -3, (SELECT due_date FROM installments WHERE id = 1)), 'Offline'),
 (5005, 102, 2, DATEADD('DAY', -20, CURRENT_DATE), 'Online'),
 (5006, 103, 1, DATEADD('DAY', -5, CURRENT_DATE), 'Offline'),
 (5007, 104, 1, DATEADD('DAY', -70, CURRENT_DATE), 'Online'),
 (5008, 104, 2, DATEADD('DAY', -40, CURRENT_DATE), 'Online'),
 (5009, 104, 3, DATEADD('DAY', -10, CURRENT_DATE), 'Offline'),
 (5010, 104, 4, CURRENT_DATE, 'Online');

-- forty days of attendance; class II-B has not been marked today
INSERT INTO attendance SELECT e.id, DATEADD('DAY', -X, CURRENT_DATE),
 CASE MOD(X + e.id, 9) WHEN 0 THEN 'A' WHEN 5 THEN 'L' ELSE 'P' END
 FROM enrollments e CROSS JOIN SYSTEM_RANGE(0, 40) WHERE e.session = '2026-2027' AND (X > 0 OR e.class_name = 'V-A');
INSERT INTO staff_attendance SELECT emp.id, '2026-2027', DATEADD('DAY', -X, CURRENT_DATE),
 CASE WHEN X = 0 THEN CASE emp.id WHEN 13 THEN 'H' WHEN 14 THEN 'F' ELSE 'P' END
      WHEN MOD(X + emp.id, 7) = 0 THEN 'F' WHEN MOD(X + emp.id, 11) = 0 THEN 'H' ELSE 'P' END
 FROM employees emp CROSS JOIN SYSTEM_RANGE(0, 20) WHERE emp.role = 'Teacher';

INSERT INTO awards VALUES (1, DATEADD('DAY', -2, CURRENT_DATE), 'Inter-school Quiz: First Prize', 'Aarav Sharma won first prize at the district inter-school quiz.'),
 (2, DATEADD('DAY', -15, CURRENT_DATE), 'Best Artwork', 'Diya Sharma''s painting was chosen for the school annual magazine.');
INSERT INTO visitors VALUES (1, DATEADD('DAY', -1, CURRENT_DATE), 'Dr. R. K. Gupta', 'Health check-up camp for classes I to V.'),
 (2, DATEADD('DAY', -9, CURRENT_DATE), 'Fire Safety Officer', 'Fire drill and safety talk.');
INSERT INTO recent_updates VALUES (CURRENT_DATE, 'Attendance', 11, 'Attendance marked for class V-A'),
 (DATEADD('DAY', -1, CURRENT_DATE), 'Homework', 13, 'Mathematics homework uploaded for class V-A'),
 (DATEADD('DAY', -2, CURRENT_DATE), 'Announcement', 12, 'Winter uniform from next Monday'),
 (DATEADD('DAY', -3, CURRENT_DATE), 'Class Test', 14, 'English class test marks uploaded');
INSERT INTO report_periods VALUES ('1day', 0), ('1week', 7), ('15days', 15), ('1month', 30), ('3month', 91), ('6month', 182), ('9month', 273), ('overall', NULL);

INSERT INTO notifications(audience, session, target_id, ref_id, ndate, ntype, url, description, file_name, heading) VALUES
 ('Student', '2026-2027', NULL, 1, DATEADD('DAY', -8, CURRENT_DATE), 'Photo Gallery', '', 'Photos of the Annual Sports Day are up.', '', 'Annual Sports Day'),
 ('Student', '2026-2027', 101, 0, DATEADD('DAY', -1, CURRENT_DATE), 'Homework', 'Uploads/maths-homework.txt', 'Solve exercise 4.2, questions 1 to 10.', 'maths-homework.txt', 'Mathematics'),
 ('Student', '2026-2027', 101, 0, DATEADD('DAY', -1, CURRENT_DATE), 'Attendance', '', 'Aarav Sharma was marked absent yesterday.', '', 'Attendance'),
 ('Student', '2026-2027', NULL, 0, DATEADD('DAY', -4, CURRENT_DATE), 'Documents', 'Uploads/fee-structure.txt', 'Fee structure for the session.', 'fee-structure.txt', 'Fee structure'),
 ('Student', '2026-2027', NULL, 0, DATEADD('DAY', -14, CURRENT_DATE), 'Documents', 'Uploads/syllabus.txt', 'Syllabus for the second term.', 'syllabus.txt', 'Syllabus'),
 ('Student', '2026-2027', 101, 0, DATEADD('DAY', -2, CURRENT_DATE), 'Messages', '', 'Please meet the class teacher on Saturday.', '', 'Class teacher'),
 ('Student', '2026-2027', NULL, 0, DATEADD('DAY', -6, CURRENT_DATE), 'Messages', '', 'The school bus timings change from Monday.', '', 'Transport'),
 ('Student', '2026-2027', NULL, 0, DATEADD('DAY', -3, CURRENT_DATE), 'Announcement', 'Uploads/winter-uniform.txt', 'Winter uniform from next Monday.', 'winter-uniform.txt', 'Winter uniform'),
 ('Student', '2026-2027', NULL, 0, DATEADD('DAY', -11, CURRENT_DATE), 'Announcement', '', 'The annual day rehearsals start next week.', '', 'Annual day'),
 ('Student', '2026-2027', NULL, 1, DATEADD('DAY', -2, CURRENT_DATE), 'Survey', '', 'Should the school start a weekend robotics club?', '', 'Survey'),
 ('Student', '2026-2027', 101, 1, DATEADD('DAY', -6, CURRENT_DATE), 'Class Test', '', 'Mathematics class test marks are out.', 'Mathematics', 'Class Test'),
 ('Student', '2026-2027', 101, 2, DATEADD('DAY', -7, CURRENT_DATE), 'Periodic Test', '', 'Science periodic test results are out.', 'Science', 'Periodic Test'),
 ('Student', '2026-2027', 101, 5003, DATEADD('DAY', -12, CURRENT_DATE), 'Finance', '', 'Fee received, thank you.', '', 'Fee receipt'),
 ('Student', '2026-2027', 101, 1, DATEADD('DAY', -2, CURRENT_DATE), 'Awards & Recognition', '', 'Aarav won the district quiz.', '', 'Award'),
 ('Student', '2026-2027', NULL, 1, DATEADD('DAY', -1, CURRENT_DATE), 'Visitor Update', '', 'Health check-up camp today.', '', 'Visitor'),
 ('Student', '2026-2027', 102, 0, DATEADD('DAY', -1, CURRENT_DATE), 'Homework', '', 'Read chapter 3 of the English reader.', '', 'English'),
 ('Student', '2027-2028', NULL, 0, DATEADD('DAY', -1, CURRENT_DATE), 'Announcement', '', 'Admissions for the new session are open.', '', 'New session'),
 ('Teacher', '2026-2027', NULL, 0, DATEADD('DAY', -1, CURRENT_DATE), 'Message', '', 'Staff meeting at 2 pm on Friday.', '', 'Staff meeting'),
 ('Teacher', '2026-2027', 11, 0, DATEADD('DAY', -3, CURRENT_DATE), 'Announcement', 'Uploads/exam-duty.txt', 'Exam duty roster for the term.', 'exam-duty.txt', 'Exam duty');
