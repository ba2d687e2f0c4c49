<?php
// Stand-in for the server's qout.php: replies with the rows of tablename whose
// fieldname holds scriteria, the column names first, fields separated by tabs,
// lines by <nr>.
$db = new mysqli('localhost', 'root', '', getenv('DBAPP_DB'));
$quote = fn($name) => '`' . str_replace('`', '``', $name) . '`';
$rows = $db->execute_query('SELECT * FROM ' . $quote($_GET['tablename']) .
    ' WHERE ' . $quote($_GET['fieldname']) . ' LIKE ?', ['%' . $_GET['scriteria'] . '%']);
echo implode("\t", array_column($rows->fetch_fields(), 'name'));
foreach ($rows as $row) echo '<nr>', implode("\t", $row);
