// Stand-in for the runtime's access to entity-level settings and its logger.
package gw.config;

public interface IEntityAccess {
    ILogger getLogger();

    boolean isWarnOnImplicitCoercionsOn();
}
