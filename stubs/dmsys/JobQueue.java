/*
 * Part of the stand-in database (not the vendor's): the job queue behind DBMS_JOB. A job is a
 * row of DMSYS.DM$JOB; it runs once, on a thread of its own, in a new session of the user who
 * submitted it, once the submitting transaction has committed.
 */
package dmsys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the jobs of one database. A daemon thread looks for committed jobs that have not started;
 * each runs its PL/SQL text (a block that calls a served package procedure) in a new session of
 * its user. A job that ends well is removed from the queue, as a one-time job is; a job that
 * fails stays, marked broken, with its failure counted.
 */
final class JobQueue
{
  /** How long a job waits after it is first seen, so that its submitter's work is done. */
  private static final long START_DELAY_MS = 300;
  private static final long POLL_MS = 100;

  private final Database database;
  private final Map<Integer, Session> running = new HashMap<>();
  private final Map<Integer, Long> seen = new HashMap<>();
  private Thread poller;

  JobQueue(Database database)
  {
    this.database = database;
  }

  /** Starts looking for jobs. */
  synchronized void start()
  {
    if (poller != null)
      return;
    poller = new Thread(this::poll, "dmsys-jobs-" + database.sid);
    poller.setDaemon(true);
    poller.start();
  }

  private void poll()
  {
    try (Connection admin = database.adminConnection())
    {
      while (true)
      {
        for (Object[] job : waiting(admin))
        {
          int number = ((Number) job[0]).intValue();
          long now = System.currentTimeMillis();
          Long first;
          synchronized (this)
          {
            first = seen.putIfAbsent(number, now);
          }
          if (first != null && now - first >= START_DELAY_MS)
            launch(admin, number, (String) job[1], (String) job[2]);
        }
        Thread.sleep(POLL_MS);
      }
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    catch (SQLException e)
    {
      System.err.println("dmsys: the job queue of " + database.sid + " stopped: " + e);
    }
  }

  private static List<Object[]> waiting(Connection admin) throws SQLException
  {
    List<Object[]> jobs = new ArrayList<>();
    try (PreparedStatement p = admin.prepareStatement(
           "SELECT JOB, LOG_USER, WHAT FROM DMSYS.DM$JOB WHERE THIS_DATE IS NULL "
           + "AND BROKEN = 'N' ORDER BY JOB");
         ResultSet rs = p.executeQuery())
    {
      while (rs.next())
        jobs.add(new Object[] {rs.getObject(1), rs.getString(2), rs.getString(3)});
    }
    return jobs;
  }

  private void launch(Connection admin, int job, String user, String what) throws SQLException
  {
    try (PreparedStatement p = admin.prepareStatement(
           "UPDATE DMSYS.DM$JOB SET THIS_DATE = SYSDATE WHERE JOB = ?"))
    {
      p.setInt(1, job);
      p.executeUpdate();
    }
    Thread t = new Thread(() -> run(job, user, what), "dmsys-job-" + job);
    t.setDaemon(true);
    t.start();
  }

  /** Runs a job in a new session of its user, then records how it ended. */
  private void run(int job, String user, String what)
  {
    String failure = null;
    Session session = null;
    try
    {
      session = database.openSession(user);
      synchronized (this)
      {
        running.put(job, session);
      }
      SqlText.CallSpec spec = SqlText.parseCall(what);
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
      synchronized (this)
      {
        running.remove(job);
        seen.remove(job);
      }
      if (session != null)
      {
        try
        {
          session.close();
        }
        catch (SQLException e)
        {
          // The job's own work is committed or lost already.
        }
      }
      finished(job, failure);
    }
  }

  private void finished(int job, String failure)
  {
    try (Connection admin = database.adminConnection())
    {
      String sql = failure == null ? "DELETE FROM DMSYS.DM$JOB WHERE JOB = ?"
        : "UPDATE DMSYS.DM$JOB SET THIS_DATE = NULL, LAST_DATE = SYSDATE, BROKEN = 'Y', "
          + "FAILURES = COALESCE(FAILURES, 0) + 1 WHERE JOB = ?";
      try (PreparedStatement p = admin.prepareStatement(sql))
      {
        p.setInt(1, job);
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
   * Stops a running job by ending its session; the job's uncommitted work is lost.
   *
   * @return true when the job was running
   */
  boolean kill(int job)
  {
    Session s;
    synchronized (this)
    {
      s = running.get(job);
    }
    if (s == null)
      return false;
    try
    {
      s.h2.close();
    }
    catch (SQLException e)
    {
      return false;
    }
    return true;
  }
}
