/*
 * Part of the stand-in database (not the vendor's): the job queue behind DBMS_JOB. A job is a
 * row of DMSYS.DM$JOB; it runs on a thread of its own, in a new session of the user who
 * submitted it, once the submitting transaction has committed.
 */
package dmsys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Runs the jobs of one database. A daemon thread looks for committed jobs that are due and not
 * running; each runs its PL/SQL text (a block that calls a served package procedure) in a new
 * session of its user. While a job runs, its row shows the start in THIS_DATE. A job that ends
 * well is removed from the queue, as a one-time job is. A job that fails has its failure
 * counted and is tried again later, after 1 minute, then 2, 4, ...; after 16 failures it is
 * marked broken. A killed job is removed from the queue. A job that fails or is killed has the
 * tables that its session made dropped.
 */
final class JobQueue
{
  /** How long a job waits after it is first seen, so that its submitter's work is done. */
  private static final long START_DELAY_MS = 300;
  private static final long POLL_MS = 100;
  private static final int MAX_FAILURES = 16;

  /** A job that has been started and has not ended. */
  private static final class Running
  {
    Thread thread;
    Session session;
    boolean killed;
    boolean ended;
  }

  private final Database database;
  private final Map<Integer, Running> running = new HashMap<>();
  private final Map<Integer, Long> seen = new HashMap<>();
  private Thread poller;

  JobQueue(Database database)
  {
    this.database = database;
  }

  /**
   * Starts looking for jobs. A job that was running when the database was last stopped has
   * failed: its failure is counted and it is due at once.
   */
  synchronized void start()
  {
    if (poller != null)
      return;
    try (Connection admin = database.adminConnection();
         PreparedStatement p = admin.prepareStatement(
           "UPDATE DMSYS.DM$JOB SET THIS_DATE = NULL, FAILURES = COALESCE(FAILURES, 0) + 1, "
           + "BROKEN = CASE WHEN COALESCE(FAILURES, 0) + 1 >= ? THEN 'Y' ELSE BROKEN END "
           + "WHERE THIS_DATE IS NOT NULL"))
    {
      p.setInt(1, MAX_FAILURES);
      p.executeUpdate();
    }
    catch (SQLException e)
    {
      System.err.println("dmsys: the job queue of " + database.sid + ": " + e);
    }
    poller = new Thread(this::poll, "dmsys-jobs-" + database.sid);
    poller.setDaemon(true);
    poller.start();
  }

  /** Looks for due jobs until the database is closed; a failed look is tried again. */
  private void poll()
  {
    while (true)
    {
      try (Connection admin = database.adminConnection())
      {
        while (true)
        {
          startDue(admin);
          Thread.sleep(POLL_MS);
        }
      }
      catch (InterruptedException e)
      {
        return;
      }
      catch (SQLException e)
      {
        if (e.getErrorCode() == 90121 || e.getErrorCode() == 90098)
          return;
        System.err.println("dmsys: the job queue of " + database.sid + ": " + e);
      }
      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  private void startDue(Connection admin) throws SQLException
  {
    List<Object[]> due = new ArrayList<>();
    try (PreparedStatement p = admin.prepareStatement(
           "SELECT JOB, LOG_USER, WHAT FROM DMSYS.DM$JOB WHERE THIS_DATE IS NULL "
           + "AND BROKEN = 'N' AND NEXT_DATE <= ? ORDER BY JOB"))
    {
      p.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
      try (ResultSet rs = p.executeQuery())
      {
        while (rs.next())
          due.add(new Object[] {rs.getInt(1), rs.getString(2), rs.getString(3)});
      }
    }
    long now = System.currentTimeMillis();
    List<Object[]> ready = new ArrayList<>();
    synchronized (this)
    {
      Set<Integer> numbers = new HashSet<>();
      for (Object[] job : due)
      {
        numbers.add((Integer) job[0]);
        Long first = seen.putIfAbsent((Integer) job[0], now);
        if (first != null && now - first >= START_DELAY_MS && !running.containsKey(job[0]))
          ready.add(job);
      }
      seen.keySet().retainAll(numbers);
    }
    for (Object[] job : ready)
    {
      try
      {
        launch(admin, (Integer) job[0], (String) job[1], (String) job[2]);
      }
      catch (SQLException e)
      {
        // Removed or locked meanwhile (a DBMS_JOB.REMOVE not yet committed): looked at again.
      }
    }
  }

  /** Marks a job started, unless it was removed or started meanwhile, and runs it. */
  private void launch(Connection admin, int job, String user, String what) throws SQLException
  {
    try (PreparedStatement p = admin.prepareStatement(
           "UPDATE DMSYS.DM$JOB SET THIS_DATE = SYSDATE WHERE JOB = ? AND THIS_DATE IS NULL"))
    {
      p.setInt(1, job);
      if (p.executeUpdate() != 1)
        return;
    }
    Running r = new Running();
    r.thread = new Thread(() -> run(job, user, what), "dmsys-job-" + job);
    r.thread.setDaemon(true);
    synchronized (this)
    {
      running.put(job, r);
      seen.remove(job);
    }
    r.thread.start();
  }

  /** Runs a job in a new session of its user, then records how it ended. */
  private void run(int job, String user, String what)
  {
    String failure = null;
    Running r;
    synchronized (this)
    {
      r = running.get(job);
    }
    try
    {
      Session session = database.openSession(user);
      boolean killed;
      synchronized (this)
      {
        r.session = session;
        killed = r.killed;
      }
      if (killed)
      {
        stop(r);
        return;
      }
      SqlText.CallSpec spec = SqlText.parseCall(what);
      // Only a text that reads as one procedure call runs in this stub, whereas DBMS_JOB runs any
      // PL/SQL block as a job.
      if (spec == null)
        throw new SQLException("ORA-06550: the job's text is not a call: " + what);
      Object[] values = new Object[spec.args.size()];
      for (int k = 0; k < values.length; k++)
        values[k] = spec.args.get(k).literal;
      Dispatcher.run(session, Jdbc.connection(session, true), spec, values, new HashMap<>());
    }
    catch (Throwable e)
    {
      failure = String.valueOf(e);
    }
    finally
    {
      boolean killed;
      synchronized (this)
      {
        r.ended = true;
        killed = r.killed;
      }
      if (!killed && r.session != null)
      {
        try
        {
          r.session.close();
        }
        catch (SQLException e)
        {
          // The job's own work is committed or lost already.
        }
      }
      if (r.session != null && (killed || failure != null))
        dropMade(r.session);
      finished(job, killed ? null : failure);
      synchronized (this)
      {
        running.remove(job);
      }
    }
  }

  /**
   * Drops the tables that a killed or failed job made, as a stopped build does; the tables of
   * a model it registered (and committed) stay.
   */
  private void dropMade(Session s)
  {
    try (Connection admin = database.adminConnection();
         Statement drop = admin.createStatement();
         PreparedStatement model = admin.prepareStatement(
           "SELECT 1 FROM DMSYS.DM$MODEL_TABLES WHERE OWNER = ? AND UPPER(TABLE_NAME) = ?"))
    {
      model.setString(1, s.user);
      for (String table : s.made)
      {
        model.setString(2, table.substring(table.lastIndexOf('.') + 1).replace("\"", "")
                                .toUpperCase(Locale.ROOT));
        try (ResultSet rs = model.executeQuery())
        {
          if (!rs.next())
            drop.execute("DROP TABLE IF EXISTS " + table);
        }
      }
    }
    catch (SQLException e)
    {
      System.err.println("dmsys: cannot drop the tables of a stopped job: " + e);
    }
  }

  private void finished(int job, String failure)
  {
    try (Connection admin = database.adminConnection())
    {
      int failures = 0;
      if (failure != null)
        try (PreparedStatement p = admin.prepareStatement(
               "SELECT FAILURES FROM DMSYS.DM$JOB WHERE JOB = ?"))
        {
          p.setInt(1, job);
          try (ResultSet rs = p.executeQuery())
          {
            failures = rs.next() ? rs.getInt(1) + 1 : 0;
          }
        }
      // A job that ends well is always deleted here, even one submitted with an interval, which
      // DBMS_JOB would instead schedule again from its INTERVAL.
      try (PreparedStatement p = admin.prepareStatement(
             failure == null ? "DELETE FROM DMSYS.DM$JOB WHERE JOB = ?"
             : "UPDATE DMSYS.DM$JOB SET THIS_DATE = NULL, FAILURES = ?, NEXT_DATE = ?, "
               + "BROKEN = ? WHERE JOB = ?"))
      {
        if (failure != null)
        {
          p.setInt(1, failures);
          p.setTimestamp(2, new Timestamp(System.currentTimeMillis()
                                          + (60000L << Math.min(failures - 1, 20))));
          p.setString(3, failures >= MAX_FAILURES ? "Y" : "N");
        }
        p.setInt(failure == null ? 1 : 4, job);
        p.executeUpdate();
      }
      if (failure != null)
        System.err.println("dmsys: job " + job + " failed: " + failure);
    }
    catch (SQLException e)
    {
      System.err.println("dmsys: cannot record the end of job " + job + ": " + e);
    }
  }

  /**
   * Kills a running job, as killing its session does: the session takes no further calls, the
   * statement it runs is stopped (a wait for a lock included), its open transaction is rolled
   * back, and the job leaves the queue.
   *
   * @return true when the job was running
   */
  boolean kill(int job)
  {
    Running r;
    synchronized (this)
    {
      r = running.get(job);
      if (r == null || r.ended || r.killed)
        return false;
      r.killed = true;
      if (r.session == null)
        return true;
    }
    stop(r);
    return true;
  }

  /** Stops what a killed job's session runs, then ends the session, rolling back its work. */
  private void stop(Running r)
  {
    Session s = r.session;
    s.refuseCalls();
    try (Connection admin = database.adminConnection();
         PreparedStatement p = admin.prepareStatement("CALL CANCEL_SESSION(?)"))
    {
      p.setInt(1, s.h2SessionId);
      p.execute();
    }
    catch (SQLException e)
    {
      // Nothing runs in the session.
    }
    if (r.thread != Thread.currentThread() && waitsForLock(r.thread))
      r.thread.interrupt();
    try
    {
      s.h2.close();
    }
    catch (SQLException e)
    {
      // Closed already.
    }
    finally
    {
      database.sessionEnded(s);
    }
  }

  /** True when a thread waits for a row or table lock of the SQL engine. */
  private static boolean waitsForLock(Thread t)
  {
    Thread.State state = t.getState();
    if (state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING)
      return false;
    StackTraceElement[] stack = t.getStackTrace();
    return stack.length > 1 && stack[1].getClassName().equals("org.h2.mvstore.tx.Transaction")
      && stack[1].getMethodName().startsWith("waitFor");
  }
}
