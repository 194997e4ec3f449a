/*
 * Part of the stand-in database (not the vendor's): the DBMS_JOB package, over the job queue
 * (JobQueue). Written from the project's calls.
 */
package dmsys;

import java.math.BigDecimal;
import java.sql.SQLException;

/** The job queue's package: submit a job, remove a job. */
public final class DBMS_JOB
{
  private DBMS_JOB()
  {
  }

  /**
   * SUBMIT(job OUT, what, next_date): queues the PL/SQL text {@code what} as a job of the
   * session user. The row is written in the caller's transaction, so the job runs only after
   * the caller commits.
   */
  public static void submit(Call c) throws SQLException
  {
    if (c.count() < 2)
      throw c.wrongArguments();
    String what = c.str(2);
    if (what == null)
      throw c.error(23420, "interval must evaluate to a time in the future");
    BigDecimal job = Call.number(c.value("SELECT NEXT VALUE FOR DMSYS.DM$JOB_SEQ"));
    // Ignores argument 3, next_date, and sets SYSDATE; the database's SUBMIT uses next_date
    // instead.
    c.exec("INSERT INTO DMSYS.DM$JOB (JOB, PRIV_USER, SCHEMA_USER, NEXT_DATE, FAILURES, WHAT) "
           + "VALUES (?, CURRENT_USER, CURRENT_USER, SYSDATE, 0, ?)", job, what);
    c.out(1, job.intValue());
  }

  /**
   * REMOVE(job): removes a job of the session user from the queue. As the database does, this
   * does not stop the job when it is running: that run goes on to its end.
   */
  public static void remove(Call c) throws SQLException
  {
    c.args(1);
    Integer job = c.intg(1);
    int n = c.exec("DELETE FROM DMSYS.DM$JOB WHERE JOB = ? AND LOG_USER = CURRENT_USER", job);
    if (n == 0)
      throw c.error(23421, "job number " + job + " is not a job in the job queue");
  }
}
