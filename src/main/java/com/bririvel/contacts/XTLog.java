/*
 * Routes Timber log calls into a logback file logger that rolls over by day and by size inside the
 * app's private files directory. Building an instance resets logback's shared context and attaches
 * one rolling appender to the root logger. Output from any logback logger, including the static
 * one used here, therefore lands in that file. Each Timber call then reaches log, which maps the
 * Android priority to a logback level.
 */
package com.bririvel.contacts;

import android.content.Context;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.StatusPrinter;

import java.nio.charset.Charset;

import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * Custom logger class to use Timber with rolling file appender.
 */

public class XTLog extends Timber.DebugTree {

    /**
     * Common stem of the active file name and of every archive name.
     */
    private static final String LOG_PREFIX = "xt-log";
    private static Logger mLogger = (Logger) LoggerFactory.getLogger(XTLog.class);

    public XTLog(Context context)
    {
        super();
        configureLogger(context.getFilesDir().getAbsolutePath());
    }

    private void configureLogger(String path) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        // Drops appenders left by earlier configuration, so a second instance replaces the
        // previous setup instead of adding another file appender.
        loggerContext.reset();

        // Create and configure a new FileAppender
        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<ILoggingEvent>();
        rollingFileAppender.setContext(loggerContext);
        rollingFileAppender.setAppend(true);
        rollingFileAppender.setFile(path + "/" + LOG_PREFIX +"-latest.txt");


        SizeAndTimeBasedFNATP<ILoggingEvent> sizeAndTimeBasedFNATP = new SizeAndTimeBasedFNATP<ILoggingEvent>();
        sizeAndTimeBasedFNATP.setContext(loggerContext);
        // Within one day, the active file rolls over once it passes 1MB, and the archive index
        // goes up by one.
        sizeAndTimeBasedFNATP.setMaxFileSize(FileSize.valueOf("1MB"));

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
        rollingPolicy.setContext(loggerContext);
        // %d gives the day and %i the size index, so the first roll on a day gets index 0 and the
        // second gets index 1.
        rollingPolicy.setFileNamePattern(path + "/" + LOG_PREFIX+".%d{yyyy-MM-dd}.%i.txt");
        rollingPolicy.setMaxHistory(5);
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(sizeAndTimeBasedFNATP);
        // The policy must know its appender and be started before the appender starts.
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.start();

        final PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setCharset(Charset.forName("UTF-8"));
        encoder.setPattern("%date %level [%thread] %msg%n");
        encoder.start();

        rollingFileAppender.setRollingPolicy(rollingPolicy);
        rollingFileAppender.setEncoder(encoder);
        rollingFileAppender.start();

        Logger root = (Logger)LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        root.setLevel(Level.DEBUG);
        root.addAppender(rollingFileAppender);

        // Prints logback's internal status messages, which show whether this setup succeeded.
        StatusPrinter.print(loggerContext);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
       // Verbose messages are dropped here, and ASSERT or any other priority matches no case
       // below, so it is dropped too.
       if (priority == Log.VERBOSE) return;

       String msg = tag + ": " + message;

        switch (priority){
            case Log.INFO:
                mLogger.info(msg);
                break;
            case Log.DEBUG:
                mLogger.debug(msg);
                break;
            case Log.WARN:
                mLogger.warn(msg);
                break;
            case Log.ERROR:
                mLogger.error(msg);
                break;
        }
    }
}
