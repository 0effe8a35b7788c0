-- Seed of the default database "my8", run once on first start (My7Application).
-- LitePal creates the tables; columns are the model field names plus id.
-- Rows are written for US, then copied to the other country codes.

-- Exercises: 1-3 warm up (phase 1), 4-9 motion (phase 2), 10-12 relax (phase 3).
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) VALUES
(1, 'US', 'Easy Stand', 'Stand relaxed with soft knees to warm up the legs.', 1, 'EX01.mp4', 0),
(2, 'US', 'Heel Raise', 'Rise slowly onto your toes and lower again.', 1, 'EX02.mp4', 0),
(3, 'US', 'Arm Circles', 'Circle both arms forward while standing tall.', 1, 'EX03.mp4', 0),
(4, 'US', 'Squat', 'Lower your hips into a half squat and hold.', 2, 'EX04.mp4', 1),
(5, 'US', 'Lunge', 'Put one foot on the plate and bend both knees.', 2, 'EX05.mp4', 1),
(6, 'US', 'Push-Up', 'Hands on the plate, lower your chest and push back up.', 2, 'EX06.mp4', 1),
(7, 'US', 'Triceps Dip', 'Hands on the plate edge, bend and straighten your arms.', 2, 'EX07.mp4', 0),
(8, 'US', 'Plank', 'Forearms on the plate, keep your body in a straight line.', 2, 'EX08.mp4', 0),
(9, 'US', 'Calf Raise', 'Stand on the balls of your feet and hold.', 2, 'EX09.mp4', 1),
(10, 'US', 'Calf Stretch', 'Heels down off the plate edge, stretch your calves.', 3, 'EX10.mp4', 0),
(11, 'US', 'Hamstring Stretch', 'Heel on the plate, lean forward with a straight back.', 3, 'EX11.mp4', 0),
(12, 'US', 'Back Massage', 'Sit on the plate and let your back relax.', 3, 'EX12.mp4', 0);

-- Programs: type 4 feel good (1-6), type 5 spirited (7-13), type 6 be full (14-24),
-- type 8 perform (25-34, level 1). Each select screen has exactly that many buttons.
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) VALUES
(1, 4, 'US', 'Wake Up', 'A light start for body and mind.', 0),
(2, 4, 'US', 'Stress Relief', 'Loosen tight muscles after a long day.', 0),
(3, 4, 'US', 'Balance', 'Steady your stance and your core.', 0),
(4, 4, 'US', 'Light Legs', 'Get the blood moving in tired legs.', 0),
(5, 4, 'US', 'Back Care', 'Gentle work for a relaxed back.', 0),
(6, 4, 'US', 'Good Night', 'Calm down before going to sleep.', 0),
(7, 5, 'US', 'Power Start', 'A short and lively training.', 0),
(8, 5, 'US', 'Strong Legs', 'Squats and lunges for stronger legs.', 0),
(9, 5, 'US', 'Core Burn', 'Planks and holds for a firm core.', 0),
(10, 5, 'US', 'Upper Body', 'Push-ups and dips for arms and chest.', 0),
(11, 5, 'US', 'Full Body', 'Every muscle group in one session.', 0),
(12, 5, 'US', 'Fat Burn', 'Long holds to burn more energy.', 0),
(13, 5, 'US', 'Endurance', 'Stay longer in every position.', 0),
(14, 6, 'US', 'Flexibility', 'Stretch further with every step.', 0),
(15, 6, 'US', 'Circulation', 'Warm hands and feet through better flow.', 0),
(16, 6, 'US', 'Posture', 'Stand taller with a stronger back.', 0),
(17, 6, 'US', 'Toning', 'Firm up legs, arms and belly.', 0),
(18, 6, 'US', 'Mobility', 'Move your joints through their full range.', 0),
(19, 6, 'US', 'Shape Up', 'A steady program for a fitter body.', 0),
(20, 6, 'US', 'Recovery', 'Ease sore muscles after hard training.', 0),
(21, 6, 'US', 'Lower Body', 'Focus on hips, thighs and calves.', 0),
(22, 6, 'US', 'Arms', 'Focus on shoulders and arms.', 0),
(23, 6, 'US', 'Glutes', 'Focus on a strong seat.', 0),
(24, 6, 'US', 'Total Fit', 'A complete workout for every day.', 0),
(25, 8, 'US', 'Sprint', 'Quick legs for a fast start.', 1),
(26, 8, 'US', 'Jump', 'More spring for every jump.', 1),
(27, 8, 'US', 'Agility', 'Change direction faster.', 1),
(28, 8, 'US', 'Strength', 'Heavy holds for raw strength.', 1),
(29, 8, 'US', 'Power', 'Strength turned into speed.', 1),
(30, 8, 'US', 'Speed', 'Short and fast efforts.', 1),
(31, 8, 'US', 'Stability', 'Strong joints for hard landings.', 1),
(32, 8, 'US', 'Core', 'A solid trunk for every sport.', 1),
(33, 8, 'US', 'Explosive Start', 'Get off the line quicker.', 1),
(34, 8, 'US', 'Cool Down', 'Bring your body back to rest.', 1);

-- System service: page 0, then page 2 (the rows of "Maintenance", ser_id 2).
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) VALUES
(1, 0, 'Sizzle loop', 'Plays the videos of the machine in a loop.', 'US'),
(2, 0, 'Maintenance', 'Care of the machine.', 'US'),
(5, 0, 'About', 'Vibration training console, software version 1.0.', 'US'),
(7, 0, 'Exit to launcher', 'Leaves the app and opens the system launcher.', 'US'),
(16, 0, 'Factory reset', 'Deletes all users, data and settings.', 'US'),
(3, 2, 'Cleaning', 'Switch the machine off and wipe the plate and handles with a damp cloth. Use no solvents.', 'US'),
(4, 2, 'Inspection', 'Once a month check the power cable, the feet and the screws of the handles. Call service if anything is loose or damaged.', 'US');

-- Program steps, programs 1-24, levels 1 and 2: a warm-up step, one or two motion steps and
-- a relax step. Level 2 is longer and stronger.
INSERT INTO pr_route (pr_id, pr_leve, pr_seq, ex_id, ex_time, ex_sleep, ex_gf)
SELECT p.n, l.n, s.n,
    CASE WHEN s.n = 1 THEN 1 + p.n % 3
         WHEN s.n = 3 + (p.n + l.n) % 2 THEN 10 + (p.n + l.n) % 3
         ELSE 4 + (p.n + s.n) % 6 END,
    30 + 10 * ((p.n + s.n) % 3) + 10 * (l.n - 1),
    5 + 5 * ((p.n + s.n) % 2),
    1 + (p.n + s.n) % 3 + 3 * (l.n - 1)
FROM (WITH RECURSIVE c(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM c WHERE n < 24) SELECT n FROM c) p,
    (SELECT 1 AS n UNION ALL SELECT 2) l,
    (SELECT 1 AS n UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4) s
WHERE s.n <= 3 + (p.n + l.n) % 2
ORDER BY p.n, l.n, s.n;

-- Program steps, programs 25-34, level 1: two steps (motion, relax) or three (warm, motion, relax).
INSERT INTO pr_route (pr_id, pr_leve, pr_seq, ex_id, ex_time, ex_sleep, ex_gf)
SELECT p.n, 1, s.n,
    CASE WHEN s.n = 2 + p.n % 2 THEN 10 + p.n % 3
         WHEN s.n = 1 AND p.n % 2 = 1 THEN 1 + p.n % 3
         ELSE 4 + p.n % 6 END,
    30 + 10 * ((p.n + s.n) % 4),
    5 + 5 * ((p.n + s.n) % 2),
    1 + (p.n + s.n) % 6
FROM (WITH RECURSIVE c(n) AS (SELECT 25 UNION ALL SELECT n + 1 FROM c WHERE n < 34) SELECT n FROM c) p,
    (SELECT 1 AS n UNION ALL SELECT 2 UNION ALL SELECT 3) s
WHERE s.n <= 2 + p.n % 2
ORDER BY p.n, s.n;

-- Prepare routines (pr_leve 15 upper, 16 total, 17 lower body) and recover routines
-- (pr_leve 18, 19, 20), three steps each, read in id order.
INSERT INTO pr_route (pr_id, pr_leve, pr_seq, ex_id, ex_time, ex_sleep, ex_gf) VALUES
(0, 15, 1, 3, 30, 5, 2),
(0, 15, 2, 6, 45, 10, 3),
(0, 15, 3, 7, 45, 10, 3),
(0, 16, 1, 1, 30, 5, 2),
(0, 16, 2, 4, 45, 10, 3),
(0, 16, 3, 6, 45, 10, 3),
(0, 17, 1, 2, 30, 5, 2),
(0, 17, 2, 4, 45, 10, 3),
(0, 17, 3, 5, 45, 10, 3),
(0, 18, 1, 10, 60, 5, 1),
(0, 18, 2, 11, 60, 5, 1),
(0, 18, 3, 12, 60, 5, 1),
(0, 19, 1, 12, 60, 5, 1),
(0, 19, 2, 11, 60, 5, 2),
(0, 19, 3, 10, 60, 5, 1),
(0, 20, 1, 2, 30, 5, 1),
(0, 20, 2, 10, 60, 5, 1),
(0, 20, 3, 12, 60, 5, 1);

-- Copies of the US rows for the other countries.
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'DE', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'DE', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'DE' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'ES', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'ES', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'ES' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'FR', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'FR', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'FR' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'IT', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'IT', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'IT' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'JP', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'JP', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'JP' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'NL', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'NL', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'NL' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'PT', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'PT', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'PT' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'RU', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'RU', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'RU' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'CN', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'CN', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'CN' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'CZ', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'CZ', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'CZ' FROM service_data WHERE country = 'US';
INSERT INTO ex_mstr (ex_id, country, ex_name, ex_desc, ex_phase, ex_video, ubd) SELECT ex_id, 'SE', ex_name, ex_desc, ex_phase, ex_video, ubd FROM ex_mstr WHERE country = 'US';
INSERT INTO my7data (data_id, type_id, country, title, content, level_id) SELECT data_id, type_id, 'SE', title, content, level_id FROM my7data WHERE country = 'US';
INSERT INTO service_data (ser_id, ser_page, ser_name, ser_desc, country) SELECT ser_id, ser_page, ser_name, ser_desc, 'SE' FROM service_data WHERE country = 'US';
