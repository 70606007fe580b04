-- The web methods of the stand-in. "-- @Name" starts a method; its statements take the query
-- parameters as :name (case-insensitive; :base is the service's own address), and the rows of
-- the last statement are the reply. Dates go out as dd/MM/yyyy.

-- @Login
SELECT COALESCE(s.name, emp.name) AS "Name", CAST(u.ref_id AS VARCHAR) AS "id", COALESCE(e.class_name, '') AS "class", u.role AS "role",
       COALESCE(e.session, (SELECT name FROM sessions WHERE is_current)) AS "session"
FROM users u LEFT JOIN enrollments e ON u.role = 'Student' AND e.id = u.ref_id LEFT JOIN students s ON s.id = e.student_id
LEFT JOIN employees emp ON u.role <> 'Student' AND emp.id = u.ref_id
WHERE LOWER(u.username) = LOWER(:username) AND u.password = :password;

-- @RequestPassword
SELECT CASE WHEN COUNT(*) > 0 THEN 'Your password has been sent to your registered mobile number.'
            ELSE 'No account was found for this username.' END AS "Message"
FROM users WHERE LOWER(username) = LOWER(:username);

-- @GetStudentDetails
SELECT s.name AS "Name",
       CASE WHEN MONTH(s.dob) = MONTH(CURRENT_DATE) AND DAY_OF_MONTH(s.dob) = DAY_OF_MONTH(CURRENT_DATE) THEN 'Yes' ELSE 'No' END AS "Birthday",
       s.image AS "image",
       CASE WHEN d.due_date IS NULL THEN 'No' ELSE 'Yes' END AS "Feecoming",
       COALESCE(FORMATDATETIME(d.due_date, 'dd/MM/yyyy'), '') AS "DueDate", COALESCE(d.total, 0) AS "TotalAmount",
       CASE WHEN n.name IS NULL THEN 'No' ELSE 'Yes' END AS "NewSessionStatus", COALESCE(n.name, '') AS "Nsession", e.session AS "session"
FROM enrollments e JOIN students s ON s.id = e.student_id JOIN sessions cs ON cs.name = e.session
LEFT JOIN sessions n ON n.seq = cs.seq + 1
LEFT JOIN (SELECT due_date, total FROM installment_dues WHERE enrollment_id = :id AND receipt_id IS NULL ORDER BY due_date FETCH FIRST 1 ROW ONLY) d ON TRUE
WHERE e.id = :id;

-- @GetStudentAllNotifications
SELECT CAST(n.ref_id AS VARCHAR) AS "id", FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "DATE", n.ntype AS "TYPE",
       CASE WHEN n.url = '' THEN '' ELSE :base || n.url END AS "URL", n.description AS "Description", n.file_name AS "FileName",
       FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "created_on", n.heading AS "Heading"
FROM notifications n WHERE n.audience = 'Student' AND n.session = :session AND (n.target_id IS NULL OR n.target_id = :id)
ORDER BY n.ndate DESC, n.id;

-- @GetStudentAllMessages
SELECT CAST(n.id AS VARCHAR) AS "id", FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "DATE", n.ntype AS "TYPE",
       CASE WHEN n.url = '' THEN '' ELSE :base || n.url END AS "URL", n.description AS "Description", n.file_name AS "FileName",
       FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "created_on", n.heading AS "Heading"
FROM notifications n WHERE n.audience = 'Student' AND n.ntype = 'Messages' AND n.session = :session AND (n.target_id IS NULL OR n.target_id = :id)
ORDER BY n.ndate DESC, n.id;

-- @GetStudentAnnouncements
SELECT FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "assignment_date", n.description AS "assignment",
       CASE WHEN n.url = '' THEN '' ELSE :base || n.url END AS "ImageUrl", n.heading AS "type", n.file_name AS "homework_Image"
FROM notifications n WHERE n.audience = 'Student' AND n.ntype = 'Announcement' AND n.session = :session AND (n.target_id IS NULL OR n.target_id = :id)
ORDER BY n.ndate DESC, n.id;

-- @GetStudentDocuments
SELECT FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "document_date", n.description AS "description",
       CASE WHEN n.url = '' THEN '' ELSE :base || n.url END AS "documentUrl", n.file_name AS "document"
FROM notifications n WHERE n.audience = 'Student' AND n.ntype = 'Documents' AND n.session = :session AND (n.target_id IS NULL OR n.target_id = :id)
ORDER BY n.ndate DESC, n.id;

-- @GetTeacherAllNotifications
SELECT CAST(n.ref_id AS VARCHAR) AS "id", FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "DATE", n.ntype AS "TYPE",
       CASE WHEN n.url = '' THEN '' ELSE :base || n.url END AS "URL", n.description AS "Description", n.file_name AS "FileName",
       FORMATDATETIME(n.ndate, 'dd/MM/yyyy') AS "created_on", n.heading AS "Heading"
FROM notifications n WHERE n.audience = 'Teacher' AND n.session = :session AND (n.target_id IS NULL OR n.target_id = :id)
ORDER BY n.ndate DESC, n.id;

-- @UpdateTeacherMobileid
UPDATE employees SET mobile_id = :Mobileid WHERE id = :Employeeid;
SELECT 'Updated' AS "Result", COUNT(*) AS "Count" FROM employees WHERE id = :Employeeid;

-- @GetUnitTestSubjects
SELECT DISTINCT sub.name AS "subject_name", CAST(sub.id AS VARCHAR) AS "id"
FROM enrollments e JOIN class_tests t ON t.class_name = e.class_name AND t.session = e.session JOIN subjects sub ON sub.id = t.subject_id
WHERE e.id = :id AND e.session = :session ORDER BY 1;

-- @GetUnitTestSubjectsResults
SELECT CAST(t.subject_id AS VARCHAR) AS "subject_id", FORMATDATETIME(t.test_date, 'dd/MM/yyyy') AS "date", r.percentile AS "Percentile",
       r.marks AS "marks", t.max_marks AS "max_marks", r.pos AS "POSITION", r.hi AS "HighestMarks", r.lo AS "LowestMarks",
       CAST(ROUND(100.0 * r.marks / t.max_marks, 2) AS DECIMAL(5, 2)) AS "Percentage"
FROM class_tests t
JOIN (SELECT test_id, enrollment_id, marks, RANK() OVER (PARTITION BY test_id ORDER BY marks DESC) AS pos,
             MAX(marks) OVER (PARTITION BY test_id) AS hi, MIN(marks) OVER (PARTITION BY test_id) AS lo,
             CAST(ROUND(100 * PERCENT_RANK() OVER (PARTITION BY test_id ORDER BY marks), 2) AS DECIMAL(5, 2)) AS percentile
      FROM class_test_marks) r ON r.test_id = t.id
JOIN enrollments e ON e.id = r.enrollment_id
WHERE e.id = :id AND e.session = :session AND t.subject_id = :subjectid ORDER BY t.test_date;

-- @GetPeriodictestsubjects
SELECT DISTINCT sub.name AS "subject_name", CAST(sub.id AS VARCHAR) AS "id"
FROM periodic_results p JOIN enrollments e ON e.id = p.enrollment_id JOIN subjects sub ON sub.id = p.subject_id
WHERE e.id = :id AND e.session = :session ORDER BY 1;

-- @GetPeriodicTestSubjectsResults
SELECT p.test_name AS "TestName", p.grade AS "Grade", p.marks AS "Marks"
FROM periodic_results p JOIN enrollments e ON e.id = p.enrollment_id
WHERE e.id = :id AND e.session = :session AND p.subject_id = :subjectid ORDER BY p.test_name;

-- @GetAllEvents
SELECT FORMATDATETIME(ev.uploaded, 'dd/MM/yyyy') AS "uploadedDate", ev.heading AS "event_heading", CAST(ev.id AS VARCHAR) AS "id"
FROM events ev JOIN enrollments e ON e.session = ev.session WHERE e.id = :id AND ev.session = :session ORDER BY ev.uploaded DESC;

-- @GetEventImages
SELECT 'EventImages/' || file AS "ImagePath" FROM event_images WHERE event_id = :id ORDER BY file;

-- @GetAllHolidays
SELECT FORMATDATETIME(hdate, 'MMMM', 'en') AS "month_name", FORMATDATETIME(hdate, 'EEEE', 'en') AS "DayName",
       FORMATDATETIME(hdate, 'dd/MM/yyyy') AS "holiday_date", description AS "description"
FROM holidays WHERE session = :Session ORDER BY hdate;

-- @AllChildDetails
SELECT e2.session AS "session", CAST(e2.id AS VARCHAR) AS "id", s2.name AS "Name", e2.class_name AS "class"
FROM enrollments e JOIN students s ON s.id = e.student_id JOIN students s2 ON s2.parent_id = s.parent_id
JOIN enrollments e2 ON e2.student_id = s2.id AND e2.session = e.session
WHERE e.id = :id ORDER BY s2.name;

-- @GetAllSessions
SELECT e2.session AS "session", CAST(e2.id AS VARCHAR) AS "id", s.name AS "Name", e2.class_name AS "class"
FROM enrollments e JOIN enrollments e2 ON e2.student_id = e.student_id JOIN students s ON s.id = e.student_id
JOIN sessions ss ON ss.name = e2.session WHERE e.id = :id ORDER BY ss.seq;

-- @GetAllSessionsTeachers
SELECT name AS "session", CAST(seq AS VARCHAR) AS "id", '' AS "Name", '' AS "Class" FROM sessions ORDER BY seq;

-- @SaveLeaveRequest
INSERT INTO leave_requests(enrollment_id, start_date, end_date, reason) VALUES (:Studentid, :StartDate, :EndDate, :Reason);
SELECT 'Leave request saved' AS "Result";

-- @GetOpinionPollDetails
SELECT p.question AS "question", p.option1 AS "option1", p.option2 AS "option2", p.option3 AS "option3", p.option4 AS "option4",
       FORMATDATETIME(p.expire_on, 'dd/MM/yyyy') AS "expire_on", CASE WHEN p.expire_on < CURRENT_DATE THEN 'Close' ELSE 'Open' END AS "status",
       COALESCE(a.answer, '') AS "answer", COALESCE(a.comments, '') AS "comments"
FROM polls p LEFT JOIN poll_answers a ON a.poll_id = p.id AND a.enrollment_id = :studentid WHERE p.id = :opinionPollid;

-- @SaveOpinionPollDetails
MERGE INTO poll_answers(poll_id, enrollment_id, answer, comments) KEY(poll_id, enrollment_id) VALUES (:opinionid, :studentid, :option, :comments);
SELECT 'Saved' AS "Result";

-- @GetPayNowFinanceDetails
SELECT d.month_name || ' Installment' AS "duration", FORMATDATETIME(d.due_date, 'dd/MM/yyyy') AS "duedate", d.total AS "TotalAmount",
       s.phone AS "Phone_no", s.admission_no AS "AdmissionNo"
FROM installment_dues d JOIN students s ON s.id = d.student_id
WHERE d.enrollment_id = :id AND d.receipt_id IS NULL ORDER BY d.due_date FETCH FIRST 1 ROW ONLY;

-- @GetPayNowFinanceInstallmentDetails
SELECT h.head AS "name", h.amount AS "amount" FROM fee_heads h
WHERE h.installment_id = (SELECT installment_id FROM installment_dues WHERE enrollment_id = :id AND receipt_id IS NULL ORDER BY due_date FETCH FIRST 1 ROW ONLY)
ORDER BY h.amount DESC;

-- @GetFeeReceiptDetails
SELECT h.head AS "name", h.amount AS "amount" FROM receipts r JOIN fee_heads h ON h.installment_id = r.installment_id
WHERE r.id = :id ORDER BY h.amount DESC;

-- @GetStudentAttendance
SELECT FORMATDATETIME(MIN(a.adate), 'MMMM yyyy', 'en') AS "month_name", COUNT(*) AS "TotalDays",
       SUM(CASE WHEN a.status = 'P' THEN 1 ELSE 0 END) AS "Present", SUM(CASE WHEN a.status = 'A' THEN 1 ELSE 0 END) AS "Absent",
       SUM(CASE WHEN a.status = 'L' THEN 1 ELSE 0 END) AS "Leave"
FROM attendance a JOIN enrollments e ON e.id = a.enrollment_id
WHERE e.id = :id AND e.session = :session GROUP BY YEAR(a.adate), MONTH(a.adate) ORDER BY MIN(a.adate);

-- @GetAwardDetails
SELECT FORMATDATETIME(award_date, 'dd/MM/yyyy') AS "Date", title AS "Heading", description AS "Description" FROM awards WHERE id = :id;

-- @GetVisitorDetails
SELECT FORMATDATETIME(visit_date, 'dd/MM/yyyy') AS "Date", visitor_name AS "Heading", purpose AS "Description" FROM visitors WHERE id = :id;

-- @GetAttendanceForManagementAPP
SELECT COUNT(*) AS "ActiveStudent1",
       COUNT(CASE WHEN a.status = 'P' THEN 1 END) AS "PresentStudent", COUNT(CASE WHEN a.status IN ('A', 'L') THEN 1 END) AS "AbsentStudent",
       (SELECT COUNT(DISTINCT c.class_name) FROM enrollments c WHERE c.session = :session AND NOT EXISTS
           (SELECT 1 FROM attendance t JOIN enrollments m ON m.id = t.enrollment_id
            WHERE m.session = c.session AND m.class_name = c.class_name AND t.adate = CURRENT_DATE)) AS "UnMarkedSection1"
FROM enrollments e LEFT JOIN attendance a ON a.enrollment_id = e.id AND a.adate = CURRENT_DATE WHERE e.session = :session;

-- @GetAttendanceDetailsForManagementAPP
SELECT e.class_name AS "Class", COUNT(*) AS "Total", COUNT(CASE WHEN a.status = 'P' THEN 1 END) AS "Present",
       COUNT(CASE WHEN a.status = 'A' THEN 1 END) AS "Absent", COUNT(CASE WHEN a.status = 'L' THEN 1 END) AS "Leave"
FROM enrollments e LEFT JOIN attendance a ON a.enrollment_id = e.id AND a.adate = CURRENT_DATE
WHERE e.session = :session GROUP BY e.class_name ORDER BY e.class_name;

-- @GetStaffAttendance
SELECT COUNT(*) AS "TotalTeacher", COUNT(CASE WHEN a.status IN ('P', 'H') THEN 1 END) AS "PresentTeacher",
       COUNT(CASE WHEN a.status = 'F' THEN 1 END) AS "AbsentTeacher"
FROM employees emp LEFT JOIN staff_attendance a ON a.employee_id = emp.id AND a.adate = CURRENT_DATE AND a.session = :session
WHERE emp.role = 'Teacher';

-- @GetStaffAttendanceDetails
SELECT emp.name AS "name", COUNT(*) AS "Total", COUNT(CASE WHEN a.status = 'P' THEN 1 END) AS "Present",
       COUNT(CASE WHEN a.status = 'H' THEN 1 END) AS "HalfDay", COUNT(CASE WHEN a.status = 'F' THEN 1 END) AS "FulldayLeave",
       CASE MAX(CASE WHEN a.adate = CURRENT_DATE THEN a.status END) WHEN 'F' THEN 'Full Day Leave' WHEN 'H' THEN 'Half Day Leave'
            WHEN 'P' THEN 'Present' ELSE 'Not Marked' END AS "attandence"
FROM employees emp JOIN staff_attendance a ON a.employee_id = emp.id
WHERE a.session = :session GROUP BY emp.id, emp.name ORDER BY emp.name;

-- @GetFinanceSummaryForApp
SELECT COALESCE(SUM(d.total), 0) AS "TotalAmount", COALESCE(SUM(CASE WHEN d.mode = 'Online' THEN d.total END), 0) AS "OnlinePayment",
       COALESCE(SUM(CASE WHEN d.mode = 'Offline' THEN d.total END), 0) AS "offlinePayment"
FROM report_periods p LEFT JOIN installment_dues d ON d.receipt_id IS NOT NULL AND (p.days IS NULL OR d.paid_on >= DATEADD('DAY', -p.days, CURRENT_DATE))
WHERE p.code = LOWER(:ReportType) GROUP BY p.code;

-- @GetFinanceDetailsForApp
SELECT d.class_name AS "Class", SUM(d.total) AS "TotalAmount"
FROM report_periods p JOIN installment_dues d ON d.receipt_id IS NOT NULL AND (p.days IS NULL OR d.paid_on >= DATEADD('DAY', -p.days, CURRENT_DATE))
WHERE p.code = LOWER(:ReportType) GROUP BY d.class_name ORDER BY d.class_name;

-- @GetPendingFees
SELECT COALESCE(SUM(CASE WHEN receipt_id IS NULL THEN total END), 0) AS "PendingAmount",
       COALESCE(CAST(ROUND(100.0 * SUM(CASE WHEN receipt_id IS NULL THEN total ELSE 0 END) / NULLIF(SUM(total), 0), 2) AS DECIMAL(5, 2)), 0) AS "PendingPercentage",
       COALESCE(CAST(ROUND(100.0 * SUM(CASE WHEN receipt_id IS NOT NULL THEN total ELSE 0 END) / NULLIF(SUM(total), 0), 2) AS DECIMAL(5, 2)), 0) AS "Collected"
FROM installment_dues WHERE session = :Session
AND due_date <= (SELECT due_date FROM installments WHERE session = :Session AND month_name = :InstallmentMonth);

-- @GetPendingFeesByCycle
SELECT COALESCE(SUM(CASE WHEN receipt_id IS NULL THEN total END), 0) AS "PendingAmount",
       COALESCE(SUM(CASE WHEN receipt_id IS NOT NULL THEN total END), 0) AS "CollectedAmount", COALESCE(SUM(total), 0) AS "TargetAmount",
       COALESCE(CAST(ROUND(100.0 * SUM(CASE WHEN receipt_id IS NULL THEN total ELSE 0 END) / NULLIF(SUM(total), 0), 2) AS DECIMAL(5, 2)), 0) AS "PendingPercentage",
       COALESCE(CAST(ROUND(100.0 * SUM(CASE WHEN receipt_id IS NOT NULL THEN total ELSE 0 END) / NULLIF(SUM(total), 0), 2) AS DECIMAL(5, 2)), 0) AS "Collected"
FROM installment_dues WHERE session = :Session AND month_name = :InstallmentMonth;

-- @GetPendingFeesDetails
SELECT ROW_NUMBER() OVER (ORDER BY s.name) AS "#", s.name AS "StudentName", d.class_name AS "Class", s.admission_no AS "AdmissionNo",
       SUM(d.total) AS "PendingAmount"
FROM installment_dues d JOIN students s ON s.id = d.student_id
WHERE d.session = :session AND d.receipt_id IS NULL
AND d.due_date <= (SELECT due_date FROM installments WHERE session = :session AND month_name = :InstallmentMonth)
GROUP BY s.id, s.name, d.class_name, s.admission_no ORDER BY s.name;

-- @GetPendingFeesDetailsByCycle
SELECT ROW_NUMBER() OVER (ORDER BY s.name) AS "#", s.name AS "StudentName", d.class_name AS "Class", s.admission_no AS "AdmissionNo",
       d.total AS "PendingAmount"
FROM installment_dues d JOIN students s ON s.id = d.student_id
WHERE d.session = :session AND d.receipt_id IS NULL AND d.month_name = :InstallmentMonth ORDER BY s.name;

-- @GetrecentUpdates
SELECT FORMATDATETIME(u.udate, 'dd/MM/yyyy') AS "Date", u.activity_type AS "ActivityType", emp.name AS "EmployeeName", u.description AS "Description"
FROM recent_updates u JOIN employees emp ON emp.id = u.employee_id ORDER BY u.udate DESC;
